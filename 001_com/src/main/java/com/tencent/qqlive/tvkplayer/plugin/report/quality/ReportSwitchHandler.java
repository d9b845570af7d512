/*
 * Reports a CDN switch for the message's event with a null third argument and false; unlike the
 * play-pause path it neither checks cdnStarted nor starts a switch.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportSwitchHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    ReportSwitchHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)msg.obj;
        reportImpl.reportCdnSwitch(reportImpl.context, event, null, false);
    }

}
