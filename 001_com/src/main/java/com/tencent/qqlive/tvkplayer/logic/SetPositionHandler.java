/*
 * Dispatches a pre-ad prepared event with the long value in msg.obj. msg.obj must be a non-null
 * Long for the cast to succeed.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetPositionHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    SetPositionHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        this.host.dispatchPreAdPrepared((long) msg.obj);
    }
}
