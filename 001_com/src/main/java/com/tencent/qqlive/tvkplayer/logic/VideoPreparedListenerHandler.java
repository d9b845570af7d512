/*
 * Registers a video prepared listener by passing msg.obj, cast to OnVideoPreparedListener, to the
 * collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class VideoPreparedListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    VideoPreparedListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // A non-null payload of another type throws ClassCastException.
        collector.callback.handleSetOnVideoPreparedListener((ITVKMediaPlayer.OnVideoPreparedListener) msg.obj);
    }
}
