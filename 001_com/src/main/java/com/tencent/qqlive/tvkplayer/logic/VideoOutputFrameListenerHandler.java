/*
 * Registers a video output frame listener by casting msg.obj to OnVideoOutputFrameListener and
 * handing it to the collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class VideoOutputFrameListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    VideoOutputFrameListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // The cast accepts null or the listener type; anything else throws ClassCastException.
        collector.callback.handleSetOnVideoOutputFrameListener((ITVKMediaPlayer.OnVideoOutputFrameListener) msg.obj);
    }
}
