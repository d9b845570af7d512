/*
 * Ignores the message content and dispatches one enter-VIP-tip click through the host dispatcher
 * per message.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class InitHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    InitHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        this.host.dispatchEnterVipTipClick();
    }
}
