/*
 * Stores the answer from the callback's handleIsLoopback in host.loopback and then calls
 * resetLock, so the flag is set before the lock is reset.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class LoopbackCheckHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    LoopbackCheckHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        this.host.loopback = this.host.callback.handleIsLoopback();
        this.host.resetLock();
    }
}
