/*
 * Forwards a generic info event to the dispatcher, using msg.arg1 as the info code and msg.obj as
 * its payload.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class GenericInfoHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    GenericInfoHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchInfo(msg.arg1, msg.obj);
    }
}
