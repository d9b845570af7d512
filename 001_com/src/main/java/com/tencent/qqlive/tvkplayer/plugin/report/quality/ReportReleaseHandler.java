/*
 * Forwards every message to the owner's release call; the message itself is not read.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportReleaseHandler implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportReleaseHandler(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        owner.release();
    }
}
