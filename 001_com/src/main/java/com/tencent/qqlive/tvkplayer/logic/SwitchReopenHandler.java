/*
 * Unpacks UserParams from the Message and passes userInfo, videoInfo and url to the collector's
 * callback for a definition switch with reopen.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SwitchReopenHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SwitchReopenHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        UserParams params = (UserParams) msg.obj;
        collector.callback.handleSwitchDefinitionWithReopen(params.userInfo, params.videoInfo, params.url);
    }
}
