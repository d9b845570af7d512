/*
 * Opens the media player by unpacking a PlayParams from the Message and passing its six fields to
 * the collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class OpenHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    OpenHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        PlayParams params = (PlayParams) msg.obj;
        // Argument order is context, userInfo, videoInfo, url, startOffset, endOffset; a null
        // PlayParams throws NullPointerException on the first field read.
        collector.callback.handleOpenMediaPlayer(params.context, params.userInfo,
                params.videoInfo, params.url, params.startOffset, params.endOffset);
    }
}
