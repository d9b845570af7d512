/*
 * Queries output mute through the collector's callback, stores the answer in collector.outputMute,
 * then calls resetLock.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class GetOutputMuteHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    GetOutputMuteHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        collector.outputMute = collector.callback.handleGetOutputMute();
        // Called only after outputMute is written, so the value is already in place when resetLock
        // runs.
        collector.resetLock();
    }
}
