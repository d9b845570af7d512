/*
 * On any message, calls dispatchPreAdPlayCompleted on the ad event dispatcher. The message
 * contents are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class StartMessage implements PlayerAdEventDispatcher.HandlerCallback {
    final PlayerAdEventDispatcher logicHandler;

    StartMessage(PlayerAdEventDispatcher handler) {
        this.logicHandler = handler;
    }

    @Override
    public void handle(Message msg) {
        this.logicHandler.dispatchPreAdPlayCompleted();
    }
}
