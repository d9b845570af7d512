/*
 * Handles the play start event: it sets playStatus to 2, stamps startTime with the monotonic
 * elapsedRealtime clock and marks the owning report as started.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import android.os.SystemClock;

class PlayStartHandler implements ReportBase.EventListener {
    final ReportBase owner;

    PlayStartHandler(ReportBase owner) {
        this.owner = owner;
    }

    @Override
    public void handle(int eventId, int arg1, int arg2, String extraStr, Object extraObj) {
        owner.state.playStatus = 2;
        owner.startTime = SystemClock.elapsedRealtime();
        owner.started = true;
    }
}
