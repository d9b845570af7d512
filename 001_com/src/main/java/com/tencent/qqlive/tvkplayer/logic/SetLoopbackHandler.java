package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetLoopbackHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    SetLoopbackHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void handle(Message msg) {
        // msg.obj must be a non-null Boolean; unboxing null throws NullPointerException.
        collector.player.handleSetLoopback((boolean) msg.obj);
    }
}
