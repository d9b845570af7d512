/*
 * Casts message.obj to a Boolean and passes it to the callback's handleGetVRControl. It stores the
 * answer in the collector's vrControl field, then calls resetLock.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class VrControlQuery implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    VrControlQuery(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        Boolean controlMode = (Boolean) message.obj;
        controller.vrControl = this.controller.callback.handleGetVRControl(controlMode);
        controller.resetLock();
    }
}
