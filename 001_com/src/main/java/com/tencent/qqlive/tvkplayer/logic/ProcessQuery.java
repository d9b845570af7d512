/*
 * Answers a progress query. It asks the collector's callback through handleGetProcess, stores the
 * answer in the collector's playerProcess field, then calls resetLock.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ProcessQuery implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    ProcessQuery(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        controller.playerProcess = controller.callback.handleGetProcess();
        controller.resetLock();
    }
}
