/*
 * Switches definition through the collector's callback, using the String carried in msg.obj as the
 * only argument.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SwitchDefinitionHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SwitchDefinitionHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        collector.callback.handleSwitchDefinition((String) msg.obj);
    }
}
