/*
 * Dispatches an ad skip click through the host dispatcher with the Boolean carried in msg.obj.
 * msg.obj must be a Boolean for the cast to succeed.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetFlagHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    SetFlagHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        this.host.dispatchAdSkipClick((Boolean) msg.obj);
    }
}
