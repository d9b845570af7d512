/*
 * Registers a get-user-info listener by casting msg.obj to OnGetUserInfoListener and passing it to
 * the collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class UserInfoListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    UserInfoListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // A non-null payload of another type throws ClassCastException.
        collector.callback.handleSetOnGetUserInfoListener((ITVKMediaPlayer.OnGetUserInfoListener) msg.obj);
    }
}
