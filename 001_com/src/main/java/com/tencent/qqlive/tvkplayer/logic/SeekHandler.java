/*
 * Dispatches a video size change through the host dispatcher, taking its two values straight from
 * msg.arg1 and msg.arg2.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SeekHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    SeekHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        this.host.dispatchVideoSizeChanged(msg.arg1, msg.arg2);
    }
}
