/*
 * Forwards any Message as the dispatcher's anchor ad received event, ignoring the what, arg and
 * obj fields of the message.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class AnchorAdReceivedHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    AnchorAdReceivedHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchAnchorAdReceived();
    }
}
