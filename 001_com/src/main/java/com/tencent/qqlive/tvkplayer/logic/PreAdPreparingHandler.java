/*
 * Reacts to any Message by calling the dispatcher's pre ad preparing dispatch; the message
 * contents are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class PreAdPreparingHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    PreAdPreparingHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchPreAdPreparing();
    }
}
