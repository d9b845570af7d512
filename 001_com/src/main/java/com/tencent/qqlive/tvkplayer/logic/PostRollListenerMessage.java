/*
 * Casts message.obj to an OnPostRollAdListener and hands it to the collector's callback through
 * handleSetOnPostRollAdListener. A null obj passes the cast unchanged, while any other type throws
 * ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class PostRollListenerMessage implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    PostRollListenerMessage(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        ITVKMediaPlayer.OnPostRollAdListener postRollAdListener = (ITVKMediaPlayer.OnPostRollAdListener) message.obj;
        controller.callback.handleSetOnPostRollAdListener(postRollAdListener);
    }
}
