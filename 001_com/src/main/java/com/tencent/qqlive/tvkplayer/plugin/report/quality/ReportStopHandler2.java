/*
 * Closes one timing window and opens the next: timing stops, a report is scheduled, data is reset
 * and timing restarts, with the report scheduled before the data is cleared.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportStopHandler2 implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportStopHandler2(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        owner.stopPlayTiming();
        owner.scheduleReport();
        owner.resetReportData();
        owner.startPlayTiming();
    }
}
