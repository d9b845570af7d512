/*
 * Ignores the message content and dispatches a loopback-changed notice through the host dispatcher
 * for each message.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ResetHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    ResetHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        this.host.dispatchLoopBackChanged();
    }
}
