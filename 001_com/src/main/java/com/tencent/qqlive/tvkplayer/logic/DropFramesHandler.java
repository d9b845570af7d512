package com.tencent.qqlive.tvkplayer.logic;

class DropFramesHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    DropFramesHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int arg1, long arg2, long arg3, Object obj) {
        // Multiplying before dividing keeps precision. For example, 3 of 60 gives 5, not 0, and
        // the result truncates toward zero.
        long percent = 100 * arg2 / arg3;
        this.manager.handleDropFrames(percent);
    }
}
