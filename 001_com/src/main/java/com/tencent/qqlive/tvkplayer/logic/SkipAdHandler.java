/*
 * Asks the collector's callback to skip the ad whenever a Message arrives; nothing in the message
 * is read.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SkipAdHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SkipAdHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        collector.callback.handleSkipAd();
    }
}
