/*
 * Registers an info listener by passing msg.obj, cast to OnInfoListener, to the collector's
 * callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class InfoListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    InfoListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // A non-null payload of another type throws ClassCastException here.
        collector.callback.handleSetOnInfoListener((ITVKMediaPlayer.OnInfoListener) msg.obj);
    }
}
