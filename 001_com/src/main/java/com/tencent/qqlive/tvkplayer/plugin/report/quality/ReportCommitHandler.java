package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportCommitHandler implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportCommitHandler(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        // The program switched from is noted before onPauseReport runs, so it sees that assignment.
        owner.reportData.switchFlag = owner.reportData.progId;
        owner.onPauseReport(message);
    }
}
