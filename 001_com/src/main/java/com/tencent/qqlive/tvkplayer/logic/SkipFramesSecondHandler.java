package com.tencent.qqlive.tvkplayer.logic;

class SkipFramesSecondHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    SkipFramesSecondHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int arg1, long arg2, long arg3, Object obj) {
        // This does the same work as SkipFramesHandler. The event arguments and obj are ignored.
        this.manager.handleSkipManyFrames();
    }
}
