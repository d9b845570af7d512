/*
 * On any Message, asks the dispatcher to dispatch its loopback-changed event; the message's fields
 * are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class LoopBackChangedHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    LoopBackChangedHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchLoopBackChanged();
    }
}
