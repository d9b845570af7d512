/*
 * Forwards each message unchanged to the owner's handleReportStart; it keeps no state beyond the
 * owner reference.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportEventForwarderA implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportEventForwarderA(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        owner.handleReportStart(message);
    }
}
