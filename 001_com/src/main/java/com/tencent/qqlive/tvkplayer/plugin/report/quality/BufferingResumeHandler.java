/*
 * Ends a buffering or stall period when its event arrives: with bufferingStarted set it clears the
 * flag and calls finishBuffering, otherwise it marks the player PLAYING and calls endStall at the
 * event time.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class BufferingResumeHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    BufferingResumeHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        if (reportImpl.bufferingStarted) {
            // The flag is cleared first, so a second such event takes the stall branch instead.
            reportImpl.bufferingStarted = false;
            TVKFeiTianQualityReportImpl.finishBuffering(reportImpl, event);
            
        } else {
            reportImpl.playerStatus = TVKFeiTianQualityReportImpl.PLAYER_STATUS.PLAYING;
            TVKFeiTianQualityReportImpl.endStall(reportImpl, event.time, "");
        }
    }

}
