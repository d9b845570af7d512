package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

/**
 * Forwards a seek position that arrives boxed in msg.obj.
 */
class SeekMessage implements PlayerAdEventDispatcher.HandlerCallback {
    final PlayerAdEventDispatcher logicHandler;

    SeekMessage(PlayerAdEventDispatcher handler) {
        this.logicHandler = handler;
    }

    @Override
    public void handle(Message msg) {
        // Kept as a boxed Long; a null position is passed through unchanged.
        Long position = (Long) msg.obj;
        this.logicHandler.dispatchSeek(position);
    }
}
