package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class ClearPendingFlag implements ReportBase.EventListener {
    final ReportBase owner;

    ClearPendingFlag(ReportBase reportBase) {
        this.owner = reportBase;
    }

    /**
     * Only clears started. Nothing is refilled or sent here.
     */
    @Override
    public void handle(int type, int arg1, int arg2, String msg, Object obj) {
        owner.started = false;
    }
}
