package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SeekAccurateFastHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SeekAccurateFastHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void handle(Message msg) {
        // Takes the position from msg.arg1 rather than obj, so it is bounded to int.
        collector.player.handleSeekToAccuratePosFast(msg.arg1);
    }
}
