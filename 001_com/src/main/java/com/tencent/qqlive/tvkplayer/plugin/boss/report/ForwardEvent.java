/*
 * Listener that passes the event object to the owner's onPlayRequest. obj must be a
 * PlayRequestInfo, or the cast throws.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;

class ForwardEvent implements ReportBase.EventListener {
    final ReportBase owner;

    ForwardEvent(ReportBase report) {
        this.owner = report;
    }

    @Override
    public void handle(int type, int arg1, int arg2, String msg, Object obj) {
        owner.onPlayRequest((PlayRequestInfo)obj);
    }
}
