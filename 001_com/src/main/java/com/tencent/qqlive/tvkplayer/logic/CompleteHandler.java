/*
 * Ignores the message content and dispatches one ad-return click through the host dispatcher per
 * message.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class CompleteHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    CompleteHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        this.host.dispatchAdReturnClick();
    }
}
