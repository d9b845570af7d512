/*
 * Starts a video switch for each event; when switchStarted is set, the earlier switch is reported
 * first, so the report always comes before startSwitchVideo.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportNetworkHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    ReportNetworkHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        if (reportImpl.switchStarted) {
            reportImpl.reportSwitchVideo(reportImpl.context, event, null, false);
        }
        reportImpl.startSwitchVideo(event);
    }

}
