/*
 * Requests a seek through the collector's callback, with the position taken from msg.arg1; msg.obj
 * is not used.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SeekToHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SeekToHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        collector.callback.handleSeekTo(msg.arg1);
    }
}
