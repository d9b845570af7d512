package com.tencent.qqlive.tvkplayer.logic;

class SkipFramesSecondHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    SkipFramesSecondHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        // This does the same work as SkipFramesHandler. The event arguments and value are ignored.
        this.manager.handleSkipManyFrames();
    }
}
