package com.tencent.qqlive.tvkplayer.logic;

class SkipFramesHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    SkipFramesHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        // The event arguments and value are ignored. Each event triggers one call.
        this.manager.handleSkipManyFrames();
    }
}
