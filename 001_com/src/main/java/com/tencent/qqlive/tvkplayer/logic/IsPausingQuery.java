/*
 * Answers a pausing query. It asks the collector's callback through handleIsPausing, stores the
 * answer in the collector's pausing field, then calls resetLock.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class IsPausingQuery implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    IsPausingQuery(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        controller.pausing = controller.callback.handleIsPausing();
        controller.resetLock();
    }
}
