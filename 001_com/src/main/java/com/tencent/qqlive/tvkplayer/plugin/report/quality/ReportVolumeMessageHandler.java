/*
 * Passes the Float held in the event's objectArg to the static applySpeed of the shared report
 * object.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportVolumeMessageHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    ReportVolumeMessageHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        // msg.obj must be a ReportEvent; a null obj makes the objectArg read below throw.
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)msg.obj;
        // event.objectArg must be a Float or null; any other type throws ClassCastException.
        TVKFeiTianQualityReportImpl.applySpeed(reportImpl, (Float)event.objectArg);

    }

}
