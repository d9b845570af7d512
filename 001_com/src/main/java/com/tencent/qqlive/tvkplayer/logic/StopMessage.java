/*
 * On any message, calls dispatchMidAdPlayCompleted on the ad event dispatcher. The message
 * contents are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class StopMessage implements PlayerAdEventDispatcher.HandlerCallback {
    final PlayerAdEventDispatcher logicHandler;

    StopMessage(PlayerAdEventDispatcher handler) {
        this.logicHandler = handler;
    }

    @Override
    public void handle(Message msg) {
        this.logicHandler.dispatchMidAdPlayCompleted();
    }
}
