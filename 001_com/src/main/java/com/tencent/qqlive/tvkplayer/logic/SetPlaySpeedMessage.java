/*
 * Casts message.obj to a Float and passes it to the callback's handleSetPlaySpeedRatio. A null obj
 * reaches the handler as null; other types throw ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetPlaySpeedMessage implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    SetPlaySpeedMessage(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        Float newSpeed = (Float) message.obj;
        controller.callback.handleSetPlaySpeedRatio(newSpeed);
    }
}
