package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

/** The mid ad's countdown start: its offset and start position travel in arg1 and arg2. */
class MidAdStartCountdownHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    MidAdStartCountdownHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchMidAdStartCountdown(msg.arg1, msg.arg2);
    }
}
