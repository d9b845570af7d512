/*
 * Listener that only adds accumulated ad play time on the owner, ignoring every event argument.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class ResetOnEvent implements ReportBase.EventListener {
    final ReportBase owner;

    ResetOnEvent(ReportBase report) {
        this.owner = report;
    }

    @Override
    public void handle(int type, int arg1, int arg2, String msg, Object obj) {
        owner.accumulateAdPlayTime();
    }
}
