/*
 * On any Message, calls the dispatcher's dispatchVideoPreparing; nothing in the message is read
 * and no other work happens here.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class PlaybackReporter implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    PlaybackReporter(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchVideoPreparing();
    }
}
