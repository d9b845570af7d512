/*
 * Answers an info message by asking the collector's callback whether an ad is running, storing
 * that in adRunning, then calling resetLock on the collector.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ADRunningCallback implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector infoCollector;

    ADRunningCallback(final PlayerInfoCollector infoCollector) {
        this.infoCollector = infoCollector;
    }

    @Override
    public void onMessage(Message msg) {
        infoCollector.adRunning = infoCollector.callback.handleIsADRunning();
        infoCollector.resetLock();
    }

}
