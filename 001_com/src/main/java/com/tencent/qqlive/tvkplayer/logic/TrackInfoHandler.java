/*
 * Fetches the track list through the host's callback into host.trackInfos and then calls
 * resetLock, so the field is written first.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class TrackInfoHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    TrackInfoHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.trackInfos = host.callback.handleGetTrackInfo();
        host.resetLock();
    }
}
