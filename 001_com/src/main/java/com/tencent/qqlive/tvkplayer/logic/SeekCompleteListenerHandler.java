/*
 * Registers a seek complete listener by passing msg.obj, cast to OnSeekCompleteListener, to the
 * collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class SeekCompleteListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SeekCompleteListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // A non-null payload of another type throws ClassCastException.
        collector.callback.handleSetOnSeekCompleteListener((ITVKMediaPlayer.OnSeekCompleteListener) msg.obj);
    }
}
