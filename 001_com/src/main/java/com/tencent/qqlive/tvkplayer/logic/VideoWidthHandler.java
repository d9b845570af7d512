/*
 * Fetches the video width through the host's callback into host.videoWidth. It calls resetLock
 * once the field holds the new value.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class VideoWidthHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    VideoWidthHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.videoWidth = host.callback.handleGetVideoWidth();
        host.resetLock();
    }
}
