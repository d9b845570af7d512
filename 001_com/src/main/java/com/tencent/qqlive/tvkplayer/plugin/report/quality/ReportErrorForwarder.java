/*
 * For a message carrying a payload, stops play timing and then passes the payload to
 * updateReportInfo; a null payload is ignored.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportErrorForwarder implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportErrorForwarder(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        if (message.payload != null) {
            owner.stopPlayTiming();
            owner.updateReportInfo(message.payload);
        }
    }
}
