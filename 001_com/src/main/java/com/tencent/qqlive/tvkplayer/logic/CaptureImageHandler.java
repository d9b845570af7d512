/*
 * Runs an image capture through the host's callback with msg.arg1 and msg.arg2, and stores the
 * result in host.captureResult.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class CaptureImageHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    CaptureImageHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        // No resetLock call follows here, unlike the handlers that fill the duration or the buffer
        // percent.
        this.host.captureResult = this.host.callback.handleCaptureImageInTime(msg.arg1, msg.arg2);
    }
}
