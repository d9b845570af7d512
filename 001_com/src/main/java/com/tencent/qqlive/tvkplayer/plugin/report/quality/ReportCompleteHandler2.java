/*
 * Restarts play timing on every message; while hasReported is false it sets it, sends the periodic
 * report and resets the report state, so a repeat skips reporting.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportCompleteHandler2 implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportCompleteHandler2(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        owner.startPlayTiming();
        if (!owner.hasReported) {
            owner.hasReported = true;
            owner.reportPeriodic();
            owner.resetReportState();
        }
    }
}
