/*
 * Turns any Message into the dispatcher's postroll ad preparing dispatch; no field of the message
 * is used.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class PostrollAdPreparingHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    PostrollAdPreparingHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchPostrollAdPreparing();
    }
}
