package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportStopHandler implements TVKFeiTianQualityReportImpl.EventHandler {
    final TVKFeiTianQualityReportImpl report;

    ReportStopHandler(TVKFeiTianQualityReportImpl tVKFeiTianQualityReportImpl) {
        this.report = tVKFeiTianQualityReportImpl;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler
    public void handleMessage(Message message) {
        TVKFeiTianQualityReportImpl.ReportEvent eventData = (TVKFeiTianQualityReportImpl.ReportEvent) message.obj;
        // Play stop is reported only after a start has set stalled. The error code sent is the
        // statusCode captured at pause.
        if (this.report.stalled) {
            this.report.updatePlayerState(this.report.playerState.current);
            this.report.commonInfo.errorCode = this.report.statusCode;
            this.report.reportPlayStop(this.report.context, eventData);
        }
        // Clearing both flags lets the next pause and start each report once more.
        this.report.isPrepared = false;
        this.report.stalled = false;
        this.report.switchMode = 2;
    }
}
