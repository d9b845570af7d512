package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class StopHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    StopHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void handle(Message msg) {
        collector.player.handleStop();
        // Refreshes the collector's state only after handleStop returns, so the refresh follows
        // the stop.
        collector.refreshState();
    }
}
