/*
 * Answers an info message by fetching the played time from the collector's callback, storing it in
 * playedTime, then calling resetLock on the collector.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class PlayedTimeCallback implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector infoCollector;

    PlayedTimeCallback(final PlayerInfoCollector infoCollector) {
        this.infoCollector = infoCollector;
    }

    @Override
    public void onMessage(Message msg) {
        infoCollector.playedTime = infoCollector.callback.handleGetPlayedTime();
        infoCollector.resetLock();
    }

}
