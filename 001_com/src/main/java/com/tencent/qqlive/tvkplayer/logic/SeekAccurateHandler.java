/*
 * Requests an accurate seek through the collector's callback, with the target position read from
 * msg.arg1; msg.obj is not used.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SeekAccurateHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SeekAccurateHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        collector.callback.handleSeekToAccuratePos(msg.arg1);
    }
}
