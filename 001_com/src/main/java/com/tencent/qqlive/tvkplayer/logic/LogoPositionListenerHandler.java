/*
 * Hands the logo position listener from msg.obj to the collector's callback for registration.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class LogoPositionListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    LogoPositionListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // The cast accepts null or an OnLogoPositionListener; anything else throws
        // ClassCastException.
        collector.callback.handleSetOnLogoPositionListener((ITVKMediaPlayer.OnLogoPositionListener) msg.obj);
    }
}
