/*
 * Passes the message's arg1 value to the owner's handlePlayState; no other field of the message is
 * read.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportCountForwarder implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportCountForwarder(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        owner.handlePlayState(message.arg1);
    }
}
