/*
 * Registers a loopback-changed listener by casting msg.obj to OnLoopBackChangedListener and
 * passing it to the collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class LoopbackChangedListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    LoopbackChangedListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // A payload of the wrong type throws ClassCastException at this cast.
        collector.callback.handleSetOnLoopbackChangedListener((ITVKMediaPlayer.OnLoopBackChangedListener) msg.obj);
    }
}
