/*
 * Reacts to any Message by asking the dispatcher to dispatch its anchor ad close event; nothing in
 * the message is read.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class AnchorAdCloseHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    AnchorAdCloseHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchAnchorAdClose();
    }
}
