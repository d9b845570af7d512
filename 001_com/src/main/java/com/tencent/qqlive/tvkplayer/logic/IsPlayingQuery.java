/*
 * Answers a playing query. It asks the collector's callback through handleIsPlaying, stores the
 * answer in the collector's playing field, then calls resetLock.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class IsPlayingQuery implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    IsPlayingQuery(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        controller.playing = controller.callback.handleIsPlaying();
        controller.resetLock();
    }
}
