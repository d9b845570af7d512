/*
 * Ignores the message content and only asks the owning LivePeriodQualityReport to accumulate its
 * block time.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportCloseHandler implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportCloseHandler(LivePeriodQualityReport livePeriodQualityReport) {
        this.owner = livePeriodQualityReport;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.LivePeriodQualityReport.MessageCallback
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        this.owner.accumulateBlockTime();
    }
}
