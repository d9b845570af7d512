/*
 * Starts playback through the collector's callback on each Message; the message contents are not
 * read.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class StartHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    StartHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        collector.callback.handleStart();
    }
}
