/*
 * Passes the Integer in msg.obj to the host callback's handleSelectTrack. Any other non-null type
 * makes the cast throw ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SelectTrackHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    SelectTrackHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.callback.handleSelectTrack((Integer) msg.obj);
    }
}
