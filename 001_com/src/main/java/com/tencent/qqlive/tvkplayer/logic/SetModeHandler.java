/*
 * Dispatches an ad finish through the host dispatcher, passing msg.arg1 as its only argument. The
 * other message fields are unused.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetModeHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    SetModeHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        this.host.dispatchFinishAd(msg.arg1);
    }
}
