/*
 * Registers a permission timeout listener by casting msg.obj to OnPermissionTimeoutListener and
 * passing it to the collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class PermissionTimeoutListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    PermissionTimeoutListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // Any other non-null payload type throws ClassCastException.
        collector.callback.handleSetOnPermissionTimeoutListener((ITVKMediaPlayer.OnPermissionTimeoutListener) msg.obj);
    }
}
