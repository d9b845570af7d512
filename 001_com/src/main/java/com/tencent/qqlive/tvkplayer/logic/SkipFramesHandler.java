package com.tencent.qqlive.tvkplayer.logic;

class SkipFramesHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    SkipFramesHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int arg1, long arg2, long arg3, Object obj) {
        // The event arguments and obj are ignored. Each event triggers one call.
        this.manager.handleSkipManyFrames();
    }
}
