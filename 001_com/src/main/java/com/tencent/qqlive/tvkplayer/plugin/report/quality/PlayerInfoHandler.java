/*
 * Handles a LivePeriodQualityReport message: when it carries a payload, the owner's play timing is
 * stopped first and the payload is then passed to updateReportInfo. A null payload is ignored.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class PlayerInfoHandler implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    PlayerInfoHandler(LivePeriodQualityReport livePeriodQualityReport) {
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
