/*
 * Ignores the ReportMessage it receives and calls startPlayTiming on the LivePeriodQualityReport
 * it was constructed with, whatever message code this callback is registered under.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class StopListenerJ implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport report;

    StopListenerJ(LivePeriodQualityReport livePeriodQualityReport) {
        this.report = livePeriodQualityReport;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.LivePeriodQualityReport.MessageCallback
    public void handle(LivePeriodQualityReport.ReportMessage reportMessage) {
        this.report.startPlayTiming();
    }
}
