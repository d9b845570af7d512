/*
 * Sets output mute from the Boolean in msg.obj, stores the callback's result in
 * collector.outputMuteResult, then calls resetLock.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetOutputMuteHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SetOutputMuteHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        collector.outputMuteResult = collector.callback.handleSetOutputMute((Boolean) msg.obj);
        // Comes after the store, so outputMuteResult is already set when resetLock runs.
        collector.resetLock();
    }
}
