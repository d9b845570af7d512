/*
 * Passes the listener carried in msg.obj on to the host callback's handleSetOnAnchorAdListener.
 * msg.obj must be an ITVKMediaPlayer.OnAnchorAdListener or null, otherwise the cast throws
 * ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class AnchorAdListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    AnchorAdListenerHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.callback.handleSetOnAnchorAdListener((ITVKMediaPlayer.OnAnchorAdListener) msg.obj);
    }
}
