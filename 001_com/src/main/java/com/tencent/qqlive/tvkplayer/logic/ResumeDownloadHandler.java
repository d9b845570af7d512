/*
 * Calls handleResumeDownload on the host's callback for every message. No message field is read.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class ResumeDownloadHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    ResumeDownloadHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.callback.handleResumeDownload();
    }
}
