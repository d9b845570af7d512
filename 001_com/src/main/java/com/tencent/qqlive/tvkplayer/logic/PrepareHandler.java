/*
 * Ignores the message content and dispatches one ad exit-full-screen click through the host
 * dispatcher per message.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class PrepareHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    PrepareHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        this.host.dispatchAdExitFullScreenClick();
    }
}
