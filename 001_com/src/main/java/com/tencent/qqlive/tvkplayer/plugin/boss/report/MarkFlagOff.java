/*
 * Listener that clears the owner's finished flag. While finished is clear, PlayTimeListener can
 * dispatch for play types 1 and 8.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class MarkFlagOff implements ReportBase.EventListener {
    final ReportBase owner;

    MarkFlagOff(ReportBase reportBase) {
        this.owner = reportBase;
    }

    @Override
    public void handle(int type, int arg1, int arg2, String msg, Object obj) {
        owner.finished = false;
    }
}
