package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportStartHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl report;

    ReportStartHandler(TVKFeiTianQualityReportImpl report) {
        this.report = report;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message message) {
        TVKFeiTianQualityReportImpl.ReportEvent eventData = (TVKFeiTianQualityReportImpl.ReportEvent) message.obj;
        // The app going to the back reports a pause once; the flag is set either way, so repeated
        // events report nothing until its return clears it.
        if (!this.report.pendingFlag) {
            TVKFeiTianQualityReportImpl.reportPauseInfo(this.report, this.report.context, eventData);
        }
        this.report.pendingFlag = true;
        this.report.switchMode = 2;
    }
}
