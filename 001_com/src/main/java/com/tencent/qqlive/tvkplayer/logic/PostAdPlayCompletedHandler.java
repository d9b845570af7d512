/*
 * Turns any Message into the dispatcher's post ad play completed dispatch; the message serves only
 * as a trigger.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class PostAdPlayCompletedHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    PostAdPlayCompletedHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchPostAdPlayCompleted();
    }
}
