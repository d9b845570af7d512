/*
 * Forwards a dispatcher message as a video size change, passing msg.arg1 and msg.arg2 unchanged to
 * dispatchVideoSizeChanged.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ArgsMessageHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher handler;

    ArgsMessageHandler(final PlayerAdEventDispatcher handler) {
        this.handler = handler;
    }

    @Override
    public void handle(Message msg) {
        handler.dispatchVideoSizeChanged(msg.arg1, msg.arg2);
    }

}
