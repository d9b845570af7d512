/*
 * Marks the player as playing by setting playerStatus to PLAYING; the message itself is not read.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ResumeMessageHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    ResumeMessageHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        reportImpl.playerStatus = TVKFeiTianQualityReportImpl.PLAYER_STATUS.PLAYING;

    }

}
