package com.tencent.qqlive.tvkplayer.logic;

class SkipFramesFourthHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    SkipFramesFourthHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int arg1, long arg2, long arg3, Object obj) {
        // This does the same work as SkipFramesHandler. The event arguments and obj are ignored.
        this.manager.handleSkipManyFrames();
    }
}
