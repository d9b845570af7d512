/*
 * Answers an ad-playing query. It asks the collector's callback through handleIsPlayingAD, stores
 * the answer in the collector's playingAd field, then calls resetLock.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class IsPlayingAdQuery implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    IsPlayingAdQuery(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        controller.playingAd = controller.callback.handleIsPlayingAD();
        controller.resetLock();
    }
}
