/*
 * Copies the duration carried by the ad response event into the report state's adTime. extraObj
 * must be a PluginEvent, or the cast throws.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import com.tencent.qqlive.tvkplayer.plugin.PluginEvent;

class AdTimeHandler implements ReportBase.EventListener {
    final ReportBase owner;

    AdTimeHandler(ReportBase owner) {
        this.owner = owner;
    }

    @Override
    public void handle(int eventId, int arg1, int arg2, String extraStr, Object extraObj) {
        owner.state.adTime = ((PluginEvent) extraObj).duration;
    }
}
