/*
 * Handles the ad request event by marking in the shared report state that an ad call took place,
 * which is later reported as adcall 1.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class AdCallHandler implements ReportBase.EventListener {
    final ReportBase owner;

    AdCallHandler(ReportBase owner) {
        this.owner = owner;
    }

    @Override
    public void handle(int eventId, int arg1, int arg2, String extraStr, Object extraObj) {
        owner.state.adCall = true;
    }
}
