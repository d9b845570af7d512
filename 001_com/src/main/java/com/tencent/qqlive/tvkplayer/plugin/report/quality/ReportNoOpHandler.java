/*
 * Ignores every message it receives; it reads no field and changes no state.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

class ReportNoOpHandler implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportNoOpHandler(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        // 空操作
    }
}
