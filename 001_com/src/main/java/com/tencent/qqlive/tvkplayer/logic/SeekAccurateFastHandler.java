/*
 * Requests a fast accurate seek through the collector's callback, taking the target position from
 * msg.arg1; msg.obj is not used.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SeekAccurateFastHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SeekAccurateFastHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        collector.callback.handleSeekToAccuratePosFast(msg.arg1);
    }
}
