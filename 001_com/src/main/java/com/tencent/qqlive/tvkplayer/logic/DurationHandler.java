/*
 * Fetches the duration through the host's callback into host.duration, and calls resetLock only
 * after that field is set.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class DurationHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    DurationHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.duration = host.callback.handleGetDuration();
        host.resetLock();
    }
}
