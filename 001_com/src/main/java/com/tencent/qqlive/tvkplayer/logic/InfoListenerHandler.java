package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class InfoListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    InfoListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void handle(Message msg) {
        // msg.obj must be an OnInfoListener or null; another type throws.
        collector.player.handleSetOnInfoListener((ITVKMediaPlayer.OnInfoListener) msg.obj);
    }
}
