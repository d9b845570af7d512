/*
 * Registers a scroll ad listener by handing msg.obj, cast to OnScrollAdListener, to the
 * collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class ScrollAdListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    ScrollAdListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // A non-null payload of another type throws ClassCastException.
        collector.callback.handleSetOnScrollAdListener((ITVKMediaPlayer.OnScrollAdListener) msg.obj);
    }
}
