/*
 * Calls handlePauseDownload on the host's callback for every message. No message field is read.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class PauseDownloadHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    PauseDownloadHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.callback.handlePauseDownload();
    }
}
