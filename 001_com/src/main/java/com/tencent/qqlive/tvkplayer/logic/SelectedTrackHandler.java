/*
 * Fetches the selected track for the index in msg.obj and stores it in host.selectedTracks at that
 * same index. It calls resetLock only after the store.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SelectedTrackHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    SelectedTrackHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        // A null msg.obj fails here on unboxing. The index must also lie inside selectedTracks, or
        // the store throws ArrayIndexOutOfBoundsException.
        int drmIndex = (Integer) msg.obj;
        host.selectedTracks[drmIndex] = host.callback.handleGetSelectedTrack(drmIndex);
        host.resetLock();
    }
}
