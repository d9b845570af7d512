package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class ResendAfterCompletion implements ReportBase.EventListener {
    final ReportBase owner;

    ResendAfterCompletion(ReportBase report) {
        this.owner = report;
    }

    /**
     * Same steps and order as ResendAfterReset: clear started, add ad time, refill, then report init
     * once.
     */
    @Override
    public void handle(int type, int arg1, int arg2, String msg, Object obj) {
        owner.started = false;
        owner.accumulateAdPlayTime();
        owner.fillInfo(owner.sessionId);
        owner.reportInitOnce();
    }
}
