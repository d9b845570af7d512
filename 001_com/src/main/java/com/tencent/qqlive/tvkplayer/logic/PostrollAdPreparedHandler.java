/*
 * Passes the Long carried in msg.obj to the dispatcher's postroll ad prepared dispatch.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class PostrollAdPreparedHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    PostrollAdPreparedHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        // msg.obj must be a Long or null; an Integer payload, for example, throws
        // ClassCastException.
        dispatcher.dispatchPostrollAdPrepared((Long) msg.obj);
    }
}
