/*
 * Fetches the current ad position through the host's callback and stores it in host.adPosition. It
 * then calls host.resetLock, so the field is written before the lock is reset.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class AdPositionHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    AdPositionHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.adPosition = host.callback.handleGetAdCurrentPosition();
        host.resetLock();
    }
}
