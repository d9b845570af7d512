/*
 * Stops the owning LivePeriodQualityReport's play timing for every message, whatever its payload.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportFlushHandler implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportFlushHandler(LivePeriodQualityReport livePeriodQualityReport) {
        this.owner = livePeriodQualityReport;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.LivePeriodQualityReport.MessageCallback
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        this.owner.stopPlayTiming();
    }
}
