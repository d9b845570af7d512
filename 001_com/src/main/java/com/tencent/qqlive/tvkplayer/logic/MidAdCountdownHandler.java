package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

/** The mid ad's countdown: the time left travels boxed as a Long in msg.obj. */
class MidAdCountdownHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    MidAdCountdownHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchMidAdCountdown((Long) msg.obj);
    }
}
