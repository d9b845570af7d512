/*
 * Listener that sets the owner's finished flag. This stops PlayTimeListener dispatching for play
 * types 1 and 8.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class MarkFlagOn implements ReportBase.EventListener {
    final ReportBase owner;

    MarkFlagOn(ReportBase reportBase) {
        this.owner = reportBase;
    }

    @Override
    public void handle(int type, int arg1, int arg2, String msg, Object obj) {
        owner.finished = true;
    }
}
