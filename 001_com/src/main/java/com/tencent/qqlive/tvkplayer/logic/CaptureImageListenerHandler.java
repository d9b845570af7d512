/*
 * Passes the capture image listener carried in msg.obj to the collector's callback for
 * registration.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class CaptureImageListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    CaptureImageListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // msg.obj must be an OnCaptureImageListener or null, or the cast throws
        // ClassCastException.
        collector.callback.handleSetOnCaptureImageListener((ITVKMediaPlayer.OnCaptureImageListener) msg.obj);
    }
}
