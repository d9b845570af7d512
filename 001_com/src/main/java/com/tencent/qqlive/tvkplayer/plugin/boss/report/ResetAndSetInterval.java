package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class ResetAndSetInterval implements ReportBase.EventListener {
    final ReportBase owner;

    ResetAndSetInterval(ReportBase report) {
        this.owner = report;
    }

    /**
     * Adds ad play time, then sets the ad play step to a fixed 60.
     */
    @Override
    public void handle(int type, int arg1, int arg2, String msg, Object obj) {
        owner.accumulateAdPlayTime();
        owner.state.adPlayStep = 60;
    }
}
