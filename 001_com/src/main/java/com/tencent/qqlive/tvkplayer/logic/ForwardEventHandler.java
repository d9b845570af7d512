/*
 * Unpacks a CaptureImageInfo from msg.obj and dispatches a capture success with its requestId,
 * width, height and bitmap, in that order. A null msg.obj throws NullPointerException at the first
 * field read.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ForwardEventHandler implements PlayerAdEventDispatcher.HandlerCallback {
    final PlayerAdEventDispatcher host;

    ForwardEventHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        PlayerAdEventDispatcher.CaptureImageInfo info = (PlayerAdEventDispatcher.CaptureImageInfo) msg.obj;
        this.host.dispatchCaptureImageSucceed(info.requestId, info.width, info.height, info.bitmap);
    }
}
