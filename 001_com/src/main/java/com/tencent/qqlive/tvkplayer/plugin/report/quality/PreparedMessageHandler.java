/*
 * Reports the video buffer for a prepared event, then sets playerStatus to PREPARED. When the
 * event carries a TimeRange, its end time can replace the event time before the report.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.plugin.TimeRange;

class PreparedMessageHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    PreparedMessageHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)msg.obj;
        Object obj = event.objectArg;
        if (obj instanceof TimeRange) {
            TimeRange timeRange = (TimeRange)obj;
            // Example: endMs 1500 sets time to 1500; endMs of 0 or below keeps the original event
            // time.
            event.time = timeRange.endMs > 0 ? timeRange.endMs : event.time;
        }

        reportImpl.reportVideoBuffer(reportImpl.context, event, null, false);

        reportImpl.playerStatus = TVKFeiTianQualityReportImpl.PLAYER_STATUS.PREPARED;

    }

}
