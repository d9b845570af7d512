/*
 * Queries the download speed through the host's callback, passing msg.arg1 as its argument. It
 * stores the answer in host.downloadSpeed and then calls resetLock.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class DownloadSpeedHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    DownloadSpeedHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.downloadSpeed = host.callback.handleGetDownloadSpeed(msg.arg1);
        host.resetLock();
    }
}
