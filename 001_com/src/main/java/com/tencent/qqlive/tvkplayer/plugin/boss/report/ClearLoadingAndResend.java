/*
 * Listener that clears the owner's released flag and refills its info for the current session id.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class ClearLoadingAndResend implements ReportBase.EventListener {
    final ReportBase owner;

    ClearLoadingAndResend(ReportBase reportBase) {
        this.owner = reportBase;
    }

    @Override
    public void handle(int type, int arg1, int arg2, String msg, Object obj) {
        // With released cleared, StartIfIdle can start another report.
        owner.released = false;
        owner.fillInfo(owner.sessionId);
    }
}
