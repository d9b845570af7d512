/*
 * Handles a LivePeriodQualityReport message by stopping the owner's play timing and then passing a
 * non-null payload to updateReportInfo. A null payload leaves both untouched.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class PlayerStateHandler implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    PlayerStateHandler(LivePeriodQualityReport livePeriodQualityReport) {
        this.owner = livePeriodQualityReport;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.LivePeriodQualityReport.MessageCallback
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        if (message.payload != null) {
            this.owner.stopPlayTiming();
            this.owner.updateReportInfo(message.payload);
        }
    }
}
