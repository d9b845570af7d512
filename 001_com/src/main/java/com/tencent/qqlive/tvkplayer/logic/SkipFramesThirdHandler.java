package com.tencent.qqlive.tvkplayer.logic;

class SkipFramesThirdHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    SkipFramesThirdHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int arg1, long arg2, long arg3, Object obj) {
        // This does the same work as SkipFramesHandler. All the event arguments are ignored.
        this.manager.handleSkipManyFrames();
    }
}
