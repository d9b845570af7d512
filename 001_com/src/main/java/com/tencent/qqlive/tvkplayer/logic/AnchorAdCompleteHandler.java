/*
 * On any Message, asks the dispatcher to dispatch the anchor ad complete event; no field of the
 * message is used.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class AnchorAdCompleteHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    AnchorAdCompleteHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchAnchorAdComplete();
    }
}
