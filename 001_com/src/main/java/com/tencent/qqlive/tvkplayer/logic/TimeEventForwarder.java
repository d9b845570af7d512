package com.tencent.qqlive.tvkplayer.logic;

class TimeEventForwarder implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    TimeEventForwarder(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(final int what, final long timeMs, final long duration, final Object obj) {
        manager.pushEvent(15503, (int) timeMs, 0, null, obj);
    }
}
