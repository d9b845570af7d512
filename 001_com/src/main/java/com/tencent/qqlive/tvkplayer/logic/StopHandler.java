/*
 * On any Message, calls dispatchAdFullScreenClick on the host dispatcher; the message fields are
 * ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class StopHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    StopHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        this.host.dispatchAdFullScreenClick();
    }
}
