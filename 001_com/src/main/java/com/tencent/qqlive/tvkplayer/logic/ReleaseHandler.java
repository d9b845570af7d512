/*
 * On any Message, calls dispatchAdWarnerTipClick on the host dispatcher; the message fields are
 * not read.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ReleaseHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    ReleaseHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        this.host.dispatchAdWarnerTipClick();
    }
}
