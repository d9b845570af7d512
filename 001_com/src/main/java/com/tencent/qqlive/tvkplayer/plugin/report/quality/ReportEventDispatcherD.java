/*
 * Forwards each message unchanged to the owner's onLoadingEnd; it keeps no state beyond the owner
 * reference.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportEventDispatcherD implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportEventDispatcherD(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        owner.onLoadingEnd(message);
    }
}
