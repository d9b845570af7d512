/*
 * Passes the Integer in msg.obj to the host callback's handleDeselectTrack. Any other non-null
 * type makes the cast throw ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class DeselectTrackHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    DeselectTrackHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.callback.handleDeselectTrack((Integer) msg.obj);
    }
}
