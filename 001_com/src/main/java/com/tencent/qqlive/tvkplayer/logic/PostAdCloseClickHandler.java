/*
 * Forwards any Message as a post ad close click dispatch on the dispatcher, without reading the
 * message fields.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class PostAdCloseClickHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    PostAdCloseClickHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        dispatcher.dispatchPostAdCloseClick();
    }
}
