/*
 * Handles its event by setting switchMode to 1 and then calling onBufferingStart for the event,
 * after first closing any stall in progress.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportFirstFrameHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    ReportFirstFrameHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)msg.obj;
        reportImpl.switchMode = 1;
        // While a stall is open, it is ended at the event time and onBufferLoadStart runs before
        // onBufferingStart.
        if (reportImpl.stallInfo.stalling) {
            TVKFeiTianQualityReportImpl.endStall(reportImpl, event.time, "");
            reportImpl.onBufferLoadStart(event);
        }
        reportImpl.onBufferingStart(event);
    }

}
