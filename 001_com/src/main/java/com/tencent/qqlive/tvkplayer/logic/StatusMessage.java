/*
 * Forwards msg.arg1 and msg.arg2, in that order, to the dispatcher's dispatchVideoSizeChanged.
 * msg.obj is ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class StatusMessage implements PlayerAdEventDispatcher.HandlerCallback {
    final PlayerAdEventDispatcher logicHandler;

    StatusMessage(PlayerAdEventDispatcher handler) {
        this.logicHandler = handler;
    }

    @Override
    public void handle(Message msg) {
        this.logicHandler.dispatchVideoSizeChanged(msg.arg1, msg.arg2);
    }
}
