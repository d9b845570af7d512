/*
 * Forwards each message unchanged to the owner's onLoadingStart; it keeps no state beyond the
 * owner reference.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportEventDispatcher implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportEventDispatcher(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        owner.onLoadingStart(message);
    }
}
