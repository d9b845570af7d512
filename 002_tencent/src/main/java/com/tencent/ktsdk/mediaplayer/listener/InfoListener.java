/*
 * Intercepts info events from the underlying player before passing them to the SDK info listener.
 * For what code 81, a String extra is scanned as playlist text for ad tag lines whose Base64 JSON
 * payload may ask to stop live play; a matching action is forwarded as a small JSON string and a
 * delayed stop is scheduled on the wrapping player. For code 82, a rich media object is converted
 * to the SDK type. Every other code passes its extra through unchanged, and the SDK listener's
 * boolean is returned.
 */
package com.tencent.ktsdk.mediaplayer.listener;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_RichMediaInfo;
import com.tencent.ktsdk.mediaplayer.InfoConverter;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerInstance;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.richmedia.objects.TVKRichMediaInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoListener extends BaseListener implements ITVKMediaPlayer.OnInfoListener {
    private final KTTV_IMediaPlayer.OnInfoListener listener;

    public InfoListener(KttvMediaPlayerInstance player, KTTV_IMediaPlayer.OnInfoListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public boolean onInfo(ITVKMediaPlayer iplayer, int what, Object extra) {
        CommonLog.info(tag, "### onInfo:" + what + ", extra:" + extra);
        // Stays null for code 81 with no active action and for code 82 with an extra of another
        // type, so the SDK listener then receives null.
        Object info = null;
        if (81 == what) {
            LiveStreamData liveStreamData = new LiveStreamData();
            parseAdTag(extra, liveStreamData);

            // Only act 1 or 2 counts. Any other act, or an act 1 event without an ext object,
            // leaves actType at -1, so no stop is scheduled.
            if (LiveStreamData.isActive(liveStreamData.actType)) {
                info = liveStreamData.toString();
                CommonLog.info(tag, "### stop live play:"+info);
                player.scheduleDelayedStop(2000);
            }
        }
        else if (82 == what) {
            if (extra instanceof TVKRichMediaInfo) {
                KTTV_RichMediaInfo kttvInfo = InfoConverter.toKttvRichMediaInfo((TVKRichMediaInfo) extra);
                info = kttvInfo;
                CommonLog.info(tag, "### aiSpeedFlag:" + kttvInfo.aiSpeedFlag);
            }
        }
        else {
            info = extra;
        }
        return listener.onInfo(player, what, info);
    }

    /**
     * Walks the lines from last to first, and the first line whose payload handleEventJson accepts
     * ends the scan. Any exception, such as bad Base64, bad JSON or a non-string showApp entry, is
     * logged and ends the whole scan. A non-String obj is ignored.
     */
    private void parseAdTag(Object obj, @NonNull LiveStreamData
            liveStreamData) {
        if (obj instanceof String) {
            String[] lines = ((String) obj).split("\n");
            try {
                for (int i = lines.length - 1; i >= 0; i--) {
                    String line = lines[i];
                    if (line != null && line.contains("#EXT-QQHLS-AD")) {
                        CommonLog.info(tag, line);
                        // With no @ in the line, indexOf gives -1 and substring(0) passes the
                        // whole line on. For a line ending in @abc, the payload is abc.
                        int index = line.indexOf("@");
                        String json = line.substring(index + 1);
                        if (handleEventJson(json, liveStreamData)) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                CommonLog.error(tag, e.toString());
            }
        }
    }

    /**
     * Returns true once an event with eventId 1008 lists this platform in showApp, even for an
     * unknown act, so the caller stops at that line. It returns false for other ids, a missing
     * showApp or an unlisted platform, and the scan then moves to earlier lines.
     */
    private boolean handleEventJson(String liveM3U8Content, @NonNull LiveStreamData
            liveStreamData) throws Exception {
        boolean ret = false;

        // the event payload is Base64-encoded JSON
        String liveJsonStr = new String(Base64.decode(liveM3U8Content, Base64.DEFAULT),
                StandardCharsets.UTF_8);
        CommonLog.info(tag, "### liveM3U8Content:" + liveJsonStr);
        JSONObject liveJson = new JSONObject(liveJsonStr);
        String eventId = liveJson.optString("eventId");
        if (TextUtils.equals(eventId, "1008")) {
            // only handle the event if this platform is among the target apps
            String platform = TVKSDKMgr.getPlatform();
            JSONArray showAppArray = liveJson.optJSONArray("showApp");
            if (null != showAppArray) {
                boolean isShowApp = false;
                for (int i = 0; i < showAppArray.length(); i++) {
                    if (TextUtils.equals(platform, (String) showAppArray.get(i))) {
                        isShowApp = true;
                        break;
                    }
                }

                if (!isShowApp) {
                    CommonLog.info(tag, "!isShowApp");
                    return ret;
                }

                String eventMsg = liveJson.optString("eventMsg");
                // eventMsg holds JSON as a string, so it is parsed a second time. A missing
                // eventMsg yields an empty string, which makes this constructor throw.
                JSONObject eventMsgJson = new JSONObject(eventMsg);
                int act = eventMsgJson.optInt("act");
                String seqId = liveJson.optString("seqId");

                CommonLog.info(tag, "act: " + act + "; seqId: " + seqId);

                switch (act) {
                    case LiveStreamData.ADTYPE_DOWNLOAD:
                        JSONObject ext = eventMsgJson.optJSONObject("ext");
                        if (null != ext) {
                            String pid = ext.optString("pid");
                            String sid = ext.optString("sid");

                            CommonLog.info(tag, "pid: " + pid + "; sid: " + sid);
                            liveStreamData.set(LiveStreamData.ADTYPE_DOWNLOAD, pid, sid);
                        }
                        break;
                    case LiveStreamData.ADTYPE_INTERCEPT:
                        liveStreamData.set(LiveStreamData.ADTYPE_INTERCEPT, "", "");
                        break;
                    default:
                        break;
                }
                ret = true;

            } else {
                CommonLog.info(tag, "showAppArray is null");
            }
        } else {
            CommonLog.info(tag, "not TV EVENT");
        }

        return ret;
    }

    /**
     * Result of one scan: actType -1 means no action, 1 carries pid and sid, and 2 carries empty
     * ids.
     */
    private static class LiveStreamData {
        int actType = -1;
        String pid = "";
        String sid = "";
        private static final int ADTYPE_DOWNLOAD = 1;
        private static final int ADTYPE_INTERCEPT = 2;

        void set(int actType, String pid, String sid) {
            this.actType = actType;
            this.pid = pid;
            this.sid = sid;
        }

        private static boolean isActive(int actType) {
            return ADTYPE_DOWNLOAD == actType || ADTYPE_INTERCEPT == actType;
        }

        @Override
        public String toString() {
            // Returns null for an inactive action. Otherwise, for actType 1 with pid p and sid s,
            // it gives {"unisdk_live_stream_data":{"act_type":1,"act_pid":"p","act_sid":"s"}}.
            String result = null;
            if (isActive(this.actType)) {
                JSONObject dataObj = new JSONObject();
                try {
                    JSONObject liveStreamData = new JSONObject();
                    liveStreamData.put("act_type", this.actType);
                    liveStreamData.put("act_pid", this.pid);
                    liveStreamData.put("act_sid", this.sid);
                    dataObj.put("unisdk_live_stream_data", liveStreamData);

                } catch (Exception e) {
                    CommonLog.info(tag, "jsonLiveStreamData toString ex:"+e.toString());
                }
                result = dataObj.toString();
            }
            return result;
        }
    }
}
