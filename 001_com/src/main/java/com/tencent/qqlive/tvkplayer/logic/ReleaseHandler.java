package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ReleaseHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    ReleaseHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void handle(Message msg) {
        // The message carries nothing used here; the release takes no arguments.
        collector.player.handleRelease();
    }
}
