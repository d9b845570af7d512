/*
 * Hands the track carried in msg.obj to the host callback's handleAddTrack. msg.obj must be a
 * TVKTrackInfo or null, otherwise the cast throws ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

class AddTrackHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    AddTrackHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.callback.handleAddTrack((TVKTrackInfo) msg.obj);
    }
}
