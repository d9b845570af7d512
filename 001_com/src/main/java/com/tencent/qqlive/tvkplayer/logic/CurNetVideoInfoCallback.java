/*
 * Answers an info message by fetching the current network video info from the collector's
 * callback, storing it in netVideoInfo, then calling resetLock on the collector.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class CurNetVideoInfoCallback implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector infoCollector;

    CurNetVideoInfoCallback(final PlayerInfoCollector infoCollector) {
        this.infoCollector = infoCollector;
    }

    @Override
    public void onMessage(Message msg) {
        infoCollector.netVideoInfo = infoCollector.callback.handleGetCurNetVideoInfo();
        infoCollector.resetLock();
    }

}
