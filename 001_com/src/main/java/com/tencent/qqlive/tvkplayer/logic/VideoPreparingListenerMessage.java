/*
 * Casts message.obj to an OnVideoPreparingListener and hands it to the collector's callback
 * through handleSetOnVideoPreparingListener. A null obj passes the cast unchanged, while any other
 * type throws ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class VideoPreparingListenerMessage implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    VideoPreparingListenerMessage(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        ITVKMediaPlayer.OnVideoPreparingListener videoPreparingListener = (ITVKMediaPlayer.OnVideoPreparingListener) message.obj;
        controller.callback.handleSetOnVideoPreparingListener(videoPreparingListener);
    }
}
