/*
 * Stops the owner's play timing on each message; the message itself is not read.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportStartHandler2 implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportStartHandler2(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        owner.stopPlayTiming();
    }
}
