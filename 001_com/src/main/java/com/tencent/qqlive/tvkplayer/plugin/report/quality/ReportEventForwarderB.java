/*
 * Forwards each message unchanged to the owner's handleReportEvent; it keeps no state beyond the
 * owner reference.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportEventForwarderB implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportEventForwarderB(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        owner.handleReportEvent(message);
    }
}
