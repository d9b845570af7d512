/*
 * Requests a live seek through the collector's callback, using the Long carried in msg.obj rather
 * than msg.arg1.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SeekLiveHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SeekLiveHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        collector.callback.handleSeekForLive((Long) msg.obj);
    }
}
