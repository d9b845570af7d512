/*
 * Answers a post-roll query. It asks the collector's callback through handleIsNeedPlayPostRollAd,
 * stores the answer in the collector's needPostRoll field, then calls resetLock.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class PostRollAdQuery implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    PostRollAdQuery(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        controller.needPostRoll = controller.callback.handleIsNeedPlayPostRollAd();
        controller.resetLock();
    }
}
