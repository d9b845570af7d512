/*
 * Fetches the video height through the host's callback into host.videoHeight. It calls resetLock
 * once the field holds the new value.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class VideoHeightHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    VideoHeightHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.videoHeight = host.callback.handleGetVideoHeight();
        host.resetLock();
    }
}
