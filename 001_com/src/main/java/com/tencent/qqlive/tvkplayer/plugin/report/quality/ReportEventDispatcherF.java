/*
 * Forwards each message unchanged to the owner's updateDownSpeed; it keeps no state beyond the
 * owner reference.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportEventDispatcherF implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportEventDispatcherF(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        owner.updateDownSpeed(message);
    }
}
