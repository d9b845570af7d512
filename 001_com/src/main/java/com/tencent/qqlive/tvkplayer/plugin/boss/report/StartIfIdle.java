/*
 * Listener that starts an async report once. It acts only when reported is set and released is
 * clear, and it sets released before sending.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class StartIfIdle implements ReportBase.EventListener {
    final ReportBase owner;

    StartIfIdle(ReportBase reportBase) {
        this.owner = reportBase;
    }

    @Override
    public void handle(int type, int arg1, int arg2, String msg, Object obj) {
        if (!owner.released && owner.reported) {
            owner.released = true;
            owner.reportAsync();
        }
    }
}
