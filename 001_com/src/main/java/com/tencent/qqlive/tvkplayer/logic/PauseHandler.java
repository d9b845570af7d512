/*
 * Pauses playback through the collector's callback whenever a Message arrives; the message
 * contents are not read.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class PauseHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    PauseHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        collector.callback.handlePause();
    }
}
