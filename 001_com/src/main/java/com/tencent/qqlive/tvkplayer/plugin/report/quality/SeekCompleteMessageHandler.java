/*
 * Handles seek completion: outside buffering and past the configured seek delay it checks for seek
 * buffering and, unless that check is negative, marks the player BUFFERING; otherwise it opens a
 * buffering period.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;
import android.os.SystemClock;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

class SeekCompleteMessageHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    SeekCompleteMessageHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;

        // Example: with a delay of 500 ms and elapsedStart 1000 ms ago, the first branch runs; an
        // elapsedStart of zero or less skips the time test.
        if (!reportImpl.bufferingStarted && (reportImpl.elapsedStart <= 0 || (SystemClock.elapsedRealtime() - reportImpl.elapsedStart) > TVKMediaPlayerConfig.PlayerConfig.seek_complete_delay.getValue())) {
            // A negative result returns early, so playerStatus keeps its earlier value.
            if (TVKFeiTianQualityReportImpl.checkSeekBuffer(reportImpl, event) < 0) {
                return;
            }

            reportImpl.playerStatus = TVKFeiTianQualityReportImpl.PLAYER_STATUS.BUFFERING;

        } else {
            reportImpl.bufferingStarted = true;
            reportImpl.onBufferLoadStart(event);
        }
    }

}
