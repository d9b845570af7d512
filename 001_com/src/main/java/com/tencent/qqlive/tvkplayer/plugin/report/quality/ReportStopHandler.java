package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportStopHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl report;

    ReportStopHandler(TVKFeiTianQualityReportImpl report) {
        this.report = report;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message message) {
        TVKFeiTianQualityReportImpl.ReportEvent eventData = (TVKFeiTianQualityReportImpl.ReportEvent) message.obj;
        // Only a return after going to the back drops the play's saved report and goes on with the
        // sequence number saved with it (statusCode).
        if (this.report.pendingFlag) {
            TVKFeiTianQualityReportImpl.removeCachedReport(this.report, this.report.playInfo.flowId);
            this.report.commonInfo.seq = this.report.statusCode;
            TVKFeiTianQualityReportImpl.reportSeekInfo(this.report, this.report.context, eventData);
        }
        // Clearing both flags lets the next save and going to the back each report once more.
        this.report.isPrepared = false;
        this.report.pendingFlag = false;
        this.report.switchMode = 2;
    }
}
