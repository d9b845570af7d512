/*
 * On any message, calls handleRemoveAdMidPagePresent on the collector's callback. The message
 * contents are ignored, and resetLock is not called.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class RemoveAdMidPageMessage implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    RemoveAdMidPageMessage(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        controller.callback.handleRemoveAdMidPagePresent();
    }
}
