/*
 * Ignores the message content and dispatches a landing-view failure through the host dispatcher
 * for each message.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class CloseHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    CloseHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        this.host.dispatchLandingViewFail();
    }
}
