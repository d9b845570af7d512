/*
 * Ignores the message and dispatches a permission timeout through the host dispatcher, once for
 * each message handled.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class PausePlayerHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    PausePlayerHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }

    @Override
    public void handle(Message msg) {
        this.host.dispatchPermissionTimeout();
    }
}
