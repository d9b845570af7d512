/*
 * Passes a non-null payload, cast to PlayRequestInfo, to handlePlayerInfo; a null payload is
 * skipped, and one of another type throws ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;

class ReportPlayerInfoHandler implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportPlayerInfoHandler(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        if (message.payload != null) {
            owner.handlePlayerInfo((PlayRequestInfo) message.payload);
        }
    }
}
