/*
 * Looks up HLS tag info for the String in msg.obj through the host's callback. It stores the
 * result in host.hlsTagInfo and then calls resetLock.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class HlsTagInfoHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    HlsTagInfoHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.hlsTagInfo = host.callback.handleGetHlsTagInfo((String) msg.obj);
        host.resetLock();
    }
}
