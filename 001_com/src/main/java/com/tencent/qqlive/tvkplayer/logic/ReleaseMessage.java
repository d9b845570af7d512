/*
 * On any message, calls dispatchMidAdCloseClick on the ad event dispatcher. The message contents
 * are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ReleaseMessage implements PlayerAdEventDispatcher.HandlerCallback {
    final PlayerAdEventDispatcher logicHandler;

    ReleaseMessage(PlayerAdEventDispatcher handler) {
        this.logicHandler = handler;
    }

    @Override
    public void handle(Message msg) {
        this.logicHandler.dispatchMidAdCloseClick();
    }
}
