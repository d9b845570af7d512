/*
 * Switches definition with user context by unpacking UserParams from the Message and passing
 * userInfo, videoInfo and url to the collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SwitchDefinitionUserHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SwitchDefinitionUserHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        UserParams params = (UserParams) msg.obj;
        collector.callback.handleSwitchDefinition(params.userInfo, params.videoInfo, params.url);
    }
}
