/*
 * Sets loopback with a time range by unpacking LoopFlags from the Message and passing enabled,
 * startTime and endTime to the collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetLoopbackRangeHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SetLoopbackRangeHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        LoopFlags flags = (LoopFlags) msg.obj;
        // A null LoopFlags throws NullPointerException on the first field read.
        collector.callback.handleSetLoopback(flags.enabled, flags.startTime, flags.endTime);
    }
}
