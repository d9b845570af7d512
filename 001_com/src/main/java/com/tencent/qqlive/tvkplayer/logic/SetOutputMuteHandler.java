package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetOutputMuteHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SetOutputMuteHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void handle(Message msg) {
        // The result is stored before refreshState runs, so the refresh follows the new value.
        collector.setMuteResult = collector.player.handleSetOutputMute((Boolean) msg.obj);
        collector.refreshState();
    }
}
