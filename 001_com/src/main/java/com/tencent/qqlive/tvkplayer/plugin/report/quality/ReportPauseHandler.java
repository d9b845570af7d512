package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportPauseHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl report;

    ReportPauseHandler(TVKFeiTianQualityReportImpl report) {
        this.report = report;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message message) {
        TVKFeiTianQualityReportImpl.ReportEvent eventData = (TVKFeiTianQualityReportImpl.ReportEvent) message.obj;
        // Only the first save after a return keeps the sequence number in statusCode and saves the
        // play's finish report under its flow id. The return handler clears isPrepared again.
        if (!this.report.isPrepared) {
            this.report.statusCode = this.report.commonInfo.seq;
            TVKFeiTianQualityReportImpl.cacheFinishReport(this.report, eventData, this.report.playInfo.flowId);
            this.report.isPrepared = true;
        }
    }
}
