package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import android.os.SystemClock;

class StartTimeHandler implements ReportBase.EventListener {
    final ReportBase owner;

    StartTimeHandler(ReportBase owner) {
        this.owner = owner;
    }

    @Override
    public void handle(int eventId, int arg1, int arg2, String extraStr, Object extraObj) {
        // Opens the interval that accumulateAdPlayTime closes. Both use the same monotonic clock.
        owner.lastEventTime = SystemClock.elapsedRealtime();
    }
}
