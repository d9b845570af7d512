/*
 * Registers a net video info listener by handing msg.obj, cast to OnNetVideoInfoListener, to the
 * collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class NetVideoInfoListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    NetVideoInfoListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // A non-null payload of another type throws ClassCastException.
        collector.callback.handleSetOnNetVideoInfoListener((ITVKMediaPlayer.OnNetVideoInfoListener) msg.obj);
    }
}
