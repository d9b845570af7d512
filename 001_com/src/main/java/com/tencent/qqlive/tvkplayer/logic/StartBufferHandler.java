package com.tencent.qqlive.tvkplayer.logic;

class StartBufferHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    StartBufferHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        // Only param1 and value are forwarded. eventType and param2 are ignored.
        this.manager.handleOnStartBuffer(param1, value);
    }
}
