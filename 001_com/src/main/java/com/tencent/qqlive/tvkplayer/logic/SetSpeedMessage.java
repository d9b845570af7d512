/*
 * Casts msg.obj to a Float and forwards it to the dispatcher's dispatchVolumeChange. A non-Float
 * obj throws ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetSpeedMessage implements PlayerAdEventDispatcher.HandlerCallback {
    final PlayerAdEventDispatcher logicHandler;

    SetSpeedMessage(PlayerAdEventDispatcher handler) {
        this.logicHandler = handler;
    }

    @Override
    public void handle(Message msg) {
        Float speed = (Float) msg.obj;
        this.logicHandler.dispatchVolumeChange(speed);
    }
}
