/*
 * Forwards player events to the report base only while the last seen play type is 1. On a
 * media-open event it also records the play type and the video id. fillBossProperties adds
 * report_type 0, plus that id under "prog", to whatever the base fills.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

public final class BossCmdLiveReport extends ReportBase {
    private int playType = 0;
    private String vid;

    public BossCmdLiveReport(Context context) {
        super(context, "boss_cmd_live");
        // Setting reported lets StartIfIdle trigger reportAsync for this report.
        this.reported = true;
    }

    @Override
    protected synchronized void fillBossProperties(TVKProperties properties) {
        super.fillBossProperties(properties);
        properties.put("report_type", 0);
        properties.put("prog", this.vid);
    }

    @Override
    public synchronized void onEvent(int type, int arg1, int arg2, String msg, Object obj) {
        // Play type is refreshed only by open-media events, and every event is gated by the last
        // value. Events before the first open, while playType is still 0, are dropped. obj must be
        // a PlayRequestInfo here, because this cast sits outside the try block.
        if (type == TVKEventId.PLAYER_State_Open_Media) {
            PlayRequestInfo playRequestInfo = (PlayRequestInfo)obj;
            TVKPlayerVideoInfo videoInfo = playRequestInfo.videoInfo;
            if (videoInfo != null) {
                this.playType = videoInfo.getPlayType();
            }
        }

        if (this.playType == 1) {
            if (type == TVKEventId.PLAYER_State_Open_Media) {
                this.saveVid((PlayRequestInfo)obj);
            }

            try {
                // Exceptions from the base handling are logged and swallowed, so onEvent returns
                // normally for that event.
                super.onEvent(type, arg1, arg2, msg, obj);
            } catch (Exception e) {
                Logger2.printException("TVKReport-live[TVKBossCmdLiveReport.java]", e);
            }

        }
    }

    private void saveVid(PlayRequestInfo playRequestInfo) {
        TVKPlayerVideoInfo playerVideoInfo = playRequestInfo.videoInfo;
        if (playerVideoInfo != null) {
            this.vid = playerVideoInfo.getVid();
        }

    }
}
