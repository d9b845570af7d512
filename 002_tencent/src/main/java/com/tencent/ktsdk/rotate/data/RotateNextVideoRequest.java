/*
 * Parses the next-video program-list response into a RotateDataNextVideo, wrapped in a
 * RotateNextVideoResponseHandler.RotateNextVideoResult. makeRequestUrl returns the URL given at
 * construction, and parse delegates to parseResponse. When the envelope's result.ret is 0,
 * parseResponse reads the data's base timestamp, md5sum, start index and program_list into
 * RotateVideoInfo objects. Exceptions are logged, not thrown, and the raw response is attached to
 * every result.
 */
package com.tencent.ktsdk.rotate.data;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.request.BaseRequestHandler2;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataNextVideo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateVideoInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RotateNextVideoRequest extends BaseRequestHandler2 {
    private static final String LOG_TAG = "RotateDataNextVideoRequest";

    private String requestUrl;

    public RotateNextVideoRequest(String url) {
        this.requestUrl = url;
    }

    @Override
    protected String makeRequestUrl() {
        return requestUrl;
    }

    /**
     * A nonzero ret goes into the inherited mReturnCode and leaves the data null, and a missing
     * result or ret leaves both alone. The data object is created before "data" is read. A failure
     * after that point therefore still returns a non-null RotateDataNextVideo with the raw
     * response and ret, but possibly without the later fields. The video list is set only after
     * every program has parsed.
     */
    public RotateNextVideoResponseHandler.RotateNextVideoResult parseResponse(String response)
            throws JSONException {
        if (response != null) {
            CommonLog.info(LOG_TAG, "RotateDataNextVideo responseString=" + response);
        }
        RotateDataNextVideo result = null;

        try {
            JSONObject root = response != null ? new JSONObject(response) : null;
            if (root != null) {
                if (root.has("result")) {
                    if (root.getJSONObject("result").has("ret")) {
                        int retCode = root.getJSONObject("result").getInt("ret");
                        if (0 == retCode) {
                            result = new RotateDataNextVideo();
                            // Stores the whole response body, not just its data section.
                            result.setResult(response);
                            result.setRetCode(retCode);

                            JSONObject jData = root.getJSONObject("data");
                            // Absent base_timestamp, md5sum and start_index fall back to 0, an
                            // empty string and 0. This md5sum is what
                            // RotateDataManager.isNextVideoChanged compares.
                            long timeStamp = jData.optLong("base_timestamp");
                            String md5sum = jData.optString("md5sum");
                            int playIndex = jData.optInt("start_index");
                            result.setBaseTimeStamp(timeStamp);
                            result.setMd5sum(md5sum);
                            result.setStartIndex(playIndex);

                            RotateVideoInfo rotateVideo;

                            ArrayList<RotateVideoInfo> videoInfoList = new ArrayList<>();
                            // Unlike the other keys, a missing program_list throws and ends
                            // parsing here, and getJSONObject below throws for any element that is
                            // not an object.
                            JSONArray jVideos = jData.getJSONArray("program_list");
                            for (int i = 0; i < jVideos.length(); i++) {
                                rotateVideo = new RotateVideoInfo();
                                JSONObject m = jVideos.getJSONObject(i);
                                String id = m.optString("id");
                                String title = m.optString("title");
                                int type = m.optInt("type");

                                String secondTitle = m.optString("second_title");
                                String picUrl = m.optString("pic_228_128");
                                String pic640Url = m.optString("pic_640_360");
                                int uhd_flag = m.optInt("uhd_flag");
                                long playTime = m.optLong("play_time");
                                long duration = m.optLong("duration");
                                int timeOffset = m.optInt("time_offset");
                                int drm = m.optInt("drm");
                                String cid = m.optString("cid");

                                rotateVideo.setDrm(drm);
                                rotateVideo.setTimeOffset(timeOffset);
                                rotateVideo.setCid(cid);
                                rotateVideo.setDuration(duration);
                                rotateVideo.setPic_228_128(picUrl);
                                rotateVideo.setPic_640_360(pic640Url);
                                rotateVideo.setPlayTime(playTime);
                                rotateVideo.setSecondTitle(secondTitle);
                                rotateVideo.setSvid(id);
                                rotateVideo.setType(type);
                                rotateVideo.setTitle(title);
                                rotateVideo.setUhd_flag(uhd_flag);

                                videoInfoList.add(rotateVideo);
                            }
                            // The current video is the program at start_index, set only when that
                            // index is below the list size. Example: start_index 3 with three
                            // programs leaves it unset.
                            if (playIndex < videoInfoList.size()) {
                                result.setRotateVideo(videoInfoList.get(playIndex));
                            }
                            result.setVideoList(videoInfoList);
                        } else {
                            mReturnCode = retCode;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonLog.error(LOG_TAG, "parse Exception:" + e.toString());
        }
        RotateNextVideoResponseHandler.RotateNextVideoResult nextVideoResult =
                new RotateNextVideoResponseHandler.RotateNextVideoResult();
        nextVideoResult.setNextVideoData(result);
        nextVideoResult.setResponseString(response);
        return nextVideoResult;
    }

    @Override
    public String getRequstName() {
        return "request_rotate_next_vid";
    }

    @Override
    public Object parse(String responseString) throws JSONException {
        return parseResponse(responseString);
    }
}
