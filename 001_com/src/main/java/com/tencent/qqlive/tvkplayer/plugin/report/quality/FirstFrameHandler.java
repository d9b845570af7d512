package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class FirstFrameHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl report;

    FirstFrameHandler(TVKFeiTianQualityReportImpl report) {
        this.report = report;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message message) {
        TVKFeiTianQualityReportImpl.ReportEvent eventData = (TVKFeiTianQualityReportImpl.ReportEvent) message.obj;
        // The initialized flag makes the finish report run only once. The report saved for the
        // play is dropped before it is sent.
        if (!this.report.initialized) {
            this.report.initialized = true;
            TVKFeiTianQualityReportImpl.removeCachedReport(this.report, this.report.playInfo.flowId);
            TVKFeiTianQualityReportImpl.reportPlayFinish(this.report, eventData, false);
        }
    }
}
