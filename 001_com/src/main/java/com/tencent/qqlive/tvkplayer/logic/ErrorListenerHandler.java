/*
 * Registers an error listener by casting msg.obj to OnErrorListener and handing it to the
 * collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class ErrorListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    ErrorListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // A payload of the wrong type throws ClassCastException at this cast.
        collector.callback.handleSetOnErrorListener((ITVKMediaPlayer.OnErrorListener) msg.obj);
    }
}
