/*
 * Turns any incoming Message into a completion dispatch on the dispatcher; the message is not
 * inspected, so its fields carry nothing here.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class CompletionHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    CompletionHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchCompletion();
    }
}
