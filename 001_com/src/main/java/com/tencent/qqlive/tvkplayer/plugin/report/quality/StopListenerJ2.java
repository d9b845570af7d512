/*
 * Ignores the ReportMessage it receives and calls startPlayTiming on the LivePeriodQualityReport
 * passed to its constructor; it touches no other state of that report.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class StopListenerJ2 implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport report;

    StopListenerJ2(LivePeriodQualityReport livePeriodQualityReport) {
        this.report = livePeriodQualityReport;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.LivePeriodQualityReport.MessageCallback
    public void handle(LivePeriodQualityReport.ReportMessage reportMessage) {
        this.report.startPlayTiming();
    }
}
