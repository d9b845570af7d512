/*
 * Sets the completion listener by passing msg.obj, cast to OnCompletionListener, to the
 * collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class CompletionListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    CompletionListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // A null payload passes through the cast unchanged; a wrong type throws
        // ClassCastException.
        collector.callback.handleSetOnCompletionListener((ITVKMediaPlayer.OnCompletionListener) msg.obj);
    }
}
