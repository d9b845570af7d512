package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportCommitHandler implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportCommitHandler(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        // Current is assigned to previous before onPauseReport runs, so it sees that assignment.
        owner.reportData.previous = owner.reportData.current;
        owner.onPauseReport(message);
    }
}
