/*
 * Registers a video size changed listener by casting msg.obj to OnVideoSizeChangedListener and
 * handing it to the collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class VideoSizeChangedListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    VideoSizeChangedListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // The cast accepts null or the listener type; any other payload throws ClassCastException.
        collector.callback.handleSetOnVideoSizeChangedListener((ITVKMediaPlayer.OnVideoSizeChangedListener) msg.obj);
    }
}
