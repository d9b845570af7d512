/*
 * Casts message.obj to an OnMidAdListener and hands it to the collector's callback through
 * handleSetOnMidAdListener. A null obj passes the cast unchanged, while any other type throws
 * ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class MidAdListenerMessage implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    MidAdListenerMessage(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        ITVKMediaPlayer.OnMidAdListener midAdListener = (ITVKMediaPlayer.OnMidAdListener) message.obj;
        controller.callback.handleSetOnMidAdListener(midAdListener);
    }
}
