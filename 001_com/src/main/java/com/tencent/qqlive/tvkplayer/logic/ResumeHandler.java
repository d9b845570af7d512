/*
 * Ignores the message content and dispatches a seek-complete notice through the host dispatcher
 * for each message.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ResumeHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    ResumeHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }

    @Override
    public void handle(Message msg) {
        this.host.dispatchSeekComplete();
    }
}
