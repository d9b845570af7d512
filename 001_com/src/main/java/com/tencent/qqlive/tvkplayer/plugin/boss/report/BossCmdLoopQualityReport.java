/*
 * Forwards player events to the report base only while the last seen play type is 8. From a
 * video-info response it captures the video id into a small state holder. fillBossProperties then
 * adds that id as "vid", with report_type 0, on top of the base properties. The play type is read
 * on each open-media event and kept until the next one.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

public final class BossCmdLoopQualityReport extends ReportBase {
    private int playType = 0;
    private LoopQualityState qualityState = new LoopQualityState();

    public BossCmdLoopQualityReport(Context context) {
        super(context, "boss_cmd_loop_quality");
        // Setting reported lets StartIfIdle trigger reportAsync for this report.
        this.reported = true;
    }

    @Override
    protected synchronized void fillBossProperties(TVKProperties properties) {
        super.fillBossProperties(properties);
        properties.put("report_type", 0);
        properties.put("vid", this.qualityState.vid);
    }

    @Override
    public synchronized void onEvent(int type, int arg1, int arg2, String msg, Object obj) {
        if (type == TVKEventId.PLAYER_State_Open_Media) {
            PlayRequestInfo playRequestInfo = (PlayRequestInfo)obj;
            TVKPlayerVideoInfo videoInfo = playRequestInfo.videoInfo;
            if (videoInfo != null) {
                this.playType = videoInfo.getPlayType();
            }
        }

        // Events arriving before any open-media event see playType 0 and are ignored. The
        // open-media cast above sits outside the try, so obj must be a PlayRequestInfo there.
        if (this.playType == 8) {
            try {
                // The id is set before delegating, so a fill done while handling this same event
                // already sees it. A null netVideoInfo leaves the previous id in place. obj must
                // be a NetVideoState, or the cast throws into the catch below.
                if (type == TVKEventId.PLAYER_State_Getvinfo_Response) {
                    NetVideoState mNetVideoState = (NetVideoState)obj;
                    TVKNetVideoInfo mNetVideoInfo = mNetVideoState.netVideoInfo;
                    if (mNetVideoInfo != null) {
                        this.qualityState.vid = mNetVideoInfo.getVid();
                    }
                }

                super.onEvent(type, arg1, arg2, msg, obj);
            } catch (Exception e) {
                Logger2.printException("TVKReport-loop[TVKBossCmdLoopReport.java]", e);
            }

        }
    }

    /**
     * Holder for the captured video id. Its private constructor means only the enclosing report
     * creates it.
     */
    private static class LoopQualityState {
        private String vid;

        private LoopQualityState() {
        }
    }
}
