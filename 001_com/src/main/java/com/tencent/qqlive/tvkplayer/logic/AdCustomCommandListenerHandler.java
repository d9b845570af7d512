/*
 * Hands the listener carried in a Message to the collector's callback, which registers it as the
 * ad custom command listener.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class AdCustomCommandListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    AdCustomCommandListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // A non-null msg.obj of another type makes this cast throw ClassCastException.
        collector.callback.handleSetOnAdCustomCommandListener((ITVKMediaPlayer.OnAdCustomCommandListener) msg.obj);
    }
}
