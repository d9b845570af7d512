/*
 * Calls the static reportPrepare with the shared report object, its context, the event from the
 * message and false as the last argument; it changes no state itself.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportPrepareMessageHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    ReportPrepareMessageHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)msg.obj;
        TVKFeiTianQualityReportImpl.reportPrepare(reportImpl, reportImpl.context,
                event, false);
    }

}
