/*
 * Unpacks an ErrorInfo from the Message and passes its five fields, in order, to the dispatcher's
 * error dispatch.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ErrorHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    ErrorHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        PlayerAdEventDispatcher.ErrorInfo info = (PlayerAdEventDispatcher.ErrorInfo) msg.obj;
        // msg.obj must be a non-null ErrorInfo; with null, the field reads throw
        // NullPointerException.
        dispatcher.dispatchError(info.what, info.extra, info.errorType, info.errorMsg, info.extraInfo);
    }
}
