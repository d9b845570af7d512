/*
 * Toggles loopback through the collector's callback, using the boolean carried in msg.obj.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetLoopbackHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SetLoopbackHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // The cast unboxes a Boolean, so a null payload throws NullPointerException.
        collector.callback.handleSetLoopback((boolean) msg.obj);
    }
}
