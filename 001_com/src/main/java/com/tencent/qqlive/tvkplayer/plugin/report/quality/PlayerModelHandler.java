/*
 * Passes a message's payload, as a PluginMarker, to the owning LivePeriodQualityReport's
 * updatePlayerModel, and does nothing when the payload is null.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import com.tencent.qqlive.tvkplayer.plugin.PluginMarker;

class PlayerModelHandler implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    PlayerModelHandler(LivePeriodQualityReport livePeriodQualityReport) {
        this.owner = livePeriodQualityReport;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.LivePeriodQualityReport.MessageCallback
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        // The payload must be a PluginMarker or null, since the cast runs before the null check.
        PluginMarker playerModel = (PluginMarker) message.payload;
        if (playerModel != null) {
            this.owner.updatePlayerModel(playerModel);
        }
    }
}
