/*
 * Reads the buffer percentage through the host's callback into host.bufferPercent. The field is
 * assigned before resetLock, so resetLock never runs ahead of the new value.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class BufferPercentHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    BufferPercentHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.bufferPercent = host.callback.handleGetBufferPercent();
        host.resetLock();
    }
}
