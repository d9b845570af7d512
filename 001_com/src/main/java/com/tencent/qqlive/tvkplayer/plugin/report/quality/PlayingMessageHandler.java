/*
 * Records playback by setting the shared report object's playerStatus to PLAYING; the message
 * itself is not read.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class PlayingMessageHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    PlayingMessageHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        reportImpl.playerStatus = TVKFeiTianQualityReportImpl.PLAYER_STATUS.PLAYING;

    }

}
