/*
 * Casts message.obj to an OnAdClickedListener and hands it to the collector's callback through
 * handleSetOnAdClickedListener. A null obj passes the cast unchanged, while any other type throws
 * ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class AdClickedListenerMessage implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    AdClickedListenerMessage(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        ITVKMediaPlayer.OnAdClickedListener adClickedListener = (ITVKMediaPlayer.OnAdClickedListener) message.obj;
        controller.callback.handleSetOnAdClickedListener(adClickedListener);
    }
}
