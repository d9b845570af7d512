/*
 * Hands the TVKPlayerVideoInfo in msg.obj to the host callback's handleSetNextPlayerVideoInfo.
 * msg.obj must be of that type or null, otherwise the cast throws ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

class SetNextVideoInfoHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    SetNextVideoInfoHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.callback.handleSetNextPlayerVideoInfo((TVKPlayerVideoInfo) msg.obj);
    }
}
