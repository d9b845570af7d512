/*
 * Unpacks a VideoParams from msg.obj and hands its videoInfo and url to the host callback's
 * handleSetNextLoopVideoInfo. A null msg.obj throws NullPointerException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetNextLoopVideoInfoHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    SetNextLoopVideoInfoHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        VideoParams videoParams = (VideoParams) msg.obj;
        this.host.callback.handleSetNextLoopVideoInfo(videoParams.videoInfo, videoParams.url);
    }
}
