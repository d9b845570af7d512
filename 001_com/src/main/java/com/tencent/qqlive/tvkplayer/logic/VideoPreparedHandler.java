/*
 * Turns any Message into the dispatcher's video prepared dispatch; the message fields are not
 * read.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class VideoPreparedHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    VideoPreparedHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchVideoPrepared();
    }
}
