package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportPauseHandler implements TVKFeiTianQualityReportImpl.EventHandler {
    final TVKFeiTianQualityReportImpl report;

    ReportPauseHandler(TVKFeiTianQualityReportImpl tVKFeiTianQualityReportImpl) {
        this.report = tVKFeiTianQualityReportImpl;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler
    public void handleMessage(Message message) {
        TVKFeiTianQualityReportImpl.ReportEvent eventData = (TVKFeiTianQualityReportImpl.ReportEvent) message.obj;
        // Only the first pause after a stop copies the error code into statusCode and reports
        // terminal status. The stop handler clears isPrepared again.
        if (!this.report.isPrepared) {
            this.report.statusCode = this.report.commonInfo.errorCode;
            this.report.reportTerminalStatus(eventData, this.report.playerState.current);
            this.report.isPrepared = true;
        }
    }
}
