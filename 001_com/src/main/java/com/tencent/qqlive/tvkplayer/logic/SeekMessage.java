package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

/**
 * Forwards the mid ad's countdown, which arrives boxed in msg.obj.
 */
class SeekMessage implements PlayerAdEventDispatcher.HandlerCallback {
    final PlayerAdEventDispatcher logicHandler;

    SeekMessage(PlayerAdEventDispatcher handler) {
        this.logicHandler = handler;
    }

    @Override
    public void handle(Message msg) {
        // Kept as a boxed Long until the dispatcher unboxes it.
        Long position = (Long) msg.obj;
        this.logicHandler.dispatchMidAdCountdown(position);
    }
}
