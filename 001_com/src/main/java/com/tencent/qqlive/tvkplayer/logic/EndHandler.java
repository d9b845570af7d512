package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class EndHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    EndHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        // The message contents are ignored. Each delivery dispatches one landing view close.
        this.host.dispatchLandingViewClosed();
    }
}
