/*
 * Handles a dispatcher message by ignoring its contents and calling dispatchPreAdCloseClick on the
 * owning PlayerAdEventDispatcher.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ActionMessageHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher handler;

    ActionMessageHandler(final PlayerAdEventDispatcher handler) {
        this.handler = handler;
    }

    @Override
    public void handle(Message msg) {
        handler.dispatchPreAdCloseClick();
    }

}
