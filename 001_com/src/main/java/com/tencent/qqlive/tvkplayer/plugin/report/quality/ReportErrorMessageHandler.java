/*
 * Passes the ReportEvent carried in the message's obj to the static handleError with a null third
 * argument; an obj of any other type makes the cast throw.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportErrorMessageHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    ReportErrorMessageHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        TVKFeiTianQualityReportImpl.handleError(reportImpl, event, null);

    }

}
