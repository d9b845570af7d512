package com.tencent.qqlive.tvkplayer.logic;

class StartBufferHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    StartBufferHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int arg1, long arg2, long arg3, Object obj) {
        // Only arg2 and obj are forwarded. arg1 and arg3 are ignored.
        this.manager.handleOnStartBuffer(arg2, obj);
    }
}
