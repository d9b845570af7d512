/*
 * Casts message.obj to an OnPreAdListener and hands it to the collector's callback through
 * handleSetOnPreAdListener. A null obj passes the cast unchanged, while any other type throws
 * ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class PreAdListenerMessage implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    PreAdListenerMessage(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        ITVKMediaPlayer.OnPreAdListener preAdListener = (ITVKMediaPlayer.OnPreAdListener) message.obj;
        controller.callback.handleSetOnPreAdListener(preAdListener);
    }
}
