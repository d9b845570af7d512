/*
 * Passes the mid-ad end countdown from msg.obj to dispatchMidAdEndCountdown.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class TimeMessage implements PlayerAdEventDispatcher.HandlerCallback {
    final PlayerAdEventDispatcher logicHandler;

    TimeMessage(PlayerAdEventDispatcher handler) {
        this.logicHandler = handler;
    }

    @Override
    public void handle(Message msg) {
        // Casting Object to long unboxes a Long. A null obj throws NullPointerException, and a
        // non-Long obj throws ClassCastException.
        long remainingTime = (long) msg.obj;
        this.logicHandler.dispatchMidAdEndCountdown(remainingTime);
    }
}
