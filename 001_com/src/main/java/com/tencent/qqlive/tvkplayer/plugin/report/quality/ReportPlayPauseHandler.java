/*
 * Starts a CDN switch for each event; when cdnStarted is set, the earlier switch is reported
 * first, so the report always comes before startCdnSwitch.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportPlayPauseHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    ReportPlayPauseHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        if (reportImpl.cdnStarted) {
            reportImpl.reportCdnSwitch(reportImpl.context, event, null, false);
        }
        reportImpl.startCdnSwitch(event);
    }

}
