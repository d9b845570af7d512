package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class ResendAfterReset implements ReportBase.EventListener {
    final ReportBase owner;

    ResendAfterReset(ReportBase report) {
        this.owner = report;
    }

    /**
     * Clears started and adds ad play time before refilling the session info. Only then does it
     * report init once.
     */
    @Override
    public void handle(int type, int arg1, int arg2, String msg, Object obj) {
        owner.started = false;
        owner.accumulateAdPlayTime();
        owner.fillInfo(owner.sessionId);
        owner.reportInitOnce();
    }
}
