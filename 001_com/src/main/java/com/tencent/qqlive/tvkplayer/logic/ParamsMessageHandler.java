/*
 * Unpacks a LogoPositionInfo from the message and passes its size, position and rotation to
 * dispatchOriginalLogoPosition.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ParamsMessageHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher handler;

    ParamsMessageHandler(final PlayerAdEventDispatcher handler) {
        this.handler = handler;
    }

    @Override
    public void handle(Message msg) {
        // msg.obj must be a LogoPositionInfo: another type throws ClassCastException, and null
        // throws NullPointerException on the field reads.
        PlayerAdEventDispatcher.LogoPositionInfo params = (PlayerAdEventDispatcher.LogoPositionInfo)msg.obj;
        handler.dispatchOriginalLogoPosition(params.width, params.height, params.x, params.y, params.rotate);
    }

}
