/*
 * Turns a rotate channel-list response into a RotateDataChannels model, wrapped in a
 * RotateChannelsResponseHandler.RotateChannelsResult. makeRequestUrl returns the URL given at
 * construction, and parse delegates to parseResponse. parseResponse checks the envelope's
 * result.ret and, when it is 0, hands the "data" string to the static fromJson, which builds each
 * channel with its tags and pay entries. Parse failures are logged rather than thrown, so the
 * caller gets a result object whose channels may be null, with the raw response string kept in
 * every case.
 */
package com.tencent.ktsdk.rotate.data;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.request.BaseRequestHandler2;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelPayInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelTag;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataChannels;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RotateChannelsRequest extends BaseRequestHandler2 {
    private static final String LOG_TAG = "RotateDataChannelsRequest";

    /**
     * Returned unchanged by makeRequestUrl, so the URL passed in must already be complete, query
     * string included.
     */
    private String requestUrl;

    public RotateChannelsRequest(String url) {
        this.requestUrl = url;
    }

    @Override
    protected String makeRequestUrl() {
        return requestUrl;
    }

    /**
     * Channels are returned only when result.ret is 0 and the data parses. A nonzero ret is stored
     * in the inherited mReturnCode and leaves channels null. A null or malformed body also leaves
     * them null, because every exception inside is caught and logged. The response string, even a
     * null one, is attached in all cases.
     */
    public RotateChannelsResponseHandler.RotateChannelsResult parseResponse(String response)
            throws JSONException {
        RotateDataChannels result = null;
        if (response != null) {
            CommonLog.info(LOG_TAG, "RotateDataChannels responseString=" + response);
        }
        try {
            JSONObject root = response != null ? new JSONObject(response) : null;
            if (root != null) {
                if (root.has("result")) {
                    // A body without "result", or without "ret" inside it, falls through without
                    // touching mReturnCode, just like a parse failure.
                    if (root.getJSONObject("result").has("ret")) {
                        int retCode = root.getJSONObject("result").getInt("ret");
                        if (0 == retCode) {
                            String strChannels = root.getString("data");
                            result = RotateChannelsRequest.fromJson(strChannels);
                            if (result != null) {
                                // The raw data string is kept next to the parsed model. fromJson
                                // returns non-null for any non-empty string, so this runs whenever
                                // "data" held text.
                                result.setResultData(strChannels);
                            }
                        } else {
                            mReturnCode = retCode;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonLog.error(LOG_TAG, "parse Exception:" + e.toString());
        }
        RotateChannelsResponseHandler.RotateChannelsResult rotateChannelsResult =
                new RotateChannelsResponseHandler.RotateChannelsResult();
        rotateChannelsResult.setChannels(result);
        rotateChannelsResult.setResponseString(response);
        return rotateChannelsResult;
    }

    @Override
    public String getRequstName() {
        return "request_rotate_channel_list";
    }

    @Override
    public Object parse(String responseString) throws JSONException {
        return parseResponse(responseString);
    }

    /**
     * Returns null only for a null or empty string; otherwise it returns a non-null object even
     * when parsing fails partway. A missing "channel_list" throws before any setter is called, so
     * the object comes back untouched. A failure inside any channel entry skips setChannelList,
     * which discards the channels already parsed. Missing start_index and md5sum fall back to 0
     * and an empty string.
     */
    public static RotateDataChannels fromJson(String strChannels) {
        RotateDataChannels ret = null;

        if (TextUtils.isEmpty(strChannels)) {
            return ret;
        }

        try {
            ret = new RotateDataChannels();
            JSONObject jChannels = new JSONObject(strChannels);
            JSONArray jChannelArr = jChannels.getJSONArray("channel_list");
            int startIndex = jChannels.optInt("start_index");
            String md5sum = jChannels.optString("md5sum");
            ret.setStartIndex(startIndex);
            ret.setMd5sum(md5sum);

            ArrayList<RotateChannelInfo> channels = new ArrayList<>();
            // An empty channel_list still yields an empty, non-null channel list.
            if (jChannelArr != null && jChannelArr.length() > 0) {
                for (int i = 0; i < jChannelArr.length(); i++) {
                    RotateChannelInfo channelInfo = new RotateChannelInfo();
                    JSONObject jChannel = jChannelArr.getJSONObject(i);
                    // Absent channel_id and channel_title become empty strings and an absent
                    // player becomes 0.
                    String channelId = jChannel.optString("channel_id");
                    String channelTitle = jChannel.optString("channel_title");
                    int player = jChannel.optInt("player");

                    // tagList
                    JSONArray tagArray = jChannel.optJSONArray("tag_list");
                    // setTagList is called only when tag_list has at least one element.
                    if (tagArray != null && tagArray.length() > 0) {
                        List<RotateChannelTag> tagList = new ArrayList<>();
                        for (int j = 0; j < tagArray.length(); j++) {
                            RotateChannelTag chanelTag = new RotateChannelTag();
                            // optJSONObject gives null for an element that is not an object, and
                            // the following optString call then throws, aborting the whole parse
                            // through the outer catch.
                            JSONObject jTag = tagArray.optJSONObject(j);
                            chanelTag.setTagDesc(jTag.optString("tag_desc"));
                            chanelTag.setTagId(jTag.optInt("tag_id"));
                            tagList.add(chanelTag);
                        }
                        channelInfo.setTagList(tagList);
                    }

                    // bid list
                    JSONArray bidArray = jChannel.optJSONArray("pay_list");
                    // Each pay_list element adds exactly one entry, so bidList is never empty
                    // inside this block. needPay is therefore set true exactly when pay_list has
                    // at least one element; otherwise setNeedPay is not called at all.
                    if (bidArray != null && bidArray.length() > 0) {
                        List<RotateChannelPayInfo> bidList = new ArrayList<>();
                        for (int j = 0; j < bidArray.length(); j++) {
                            RotateChannelPayInfo bidInfo = new RotateChannelPayInfo();
                            JSONObject jBid = bidArray.optJSONObject(j);
                            bidInfo.setBid(jBid.optInt("bid"));
                            bidInfo.setBidDesc(jBid.optString("bid_desc"));
                            bidInfo.setBidType(jBid.optInt("bid_type"));
                            bidInfo.setBidPic(jBid.optString("bid_pic"));
                            bidList.add(bidInfo);
                        }
                        channelInfo.setPayList(bidList);
                        if (bidList == null || bidList.isEmpty()) {
                            // 免费频道
                        } else {
                            channelInfo.setNeedPay(true);
                        }
                    }

                    channelInfo.setPlayer(player);
                    channelInfo.setChannelId(channelId);
                    channelInfo.setChannelTitle(channelTitle);
                    channels.add(channelInfo);
                }
            }
            ret.setChannelList(channels);
        } catch (Exception e) {
            CommonLog.error(LOG_TAG, "fromJsonString Exception:" + e.toString());
        }
        return ret;
    }
}
