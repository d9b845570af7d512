package com.tencent.qqlive.tvkplayer.logic;

class DisablePassThroughHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    DisablePassThroughHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }


    @Override
    public void onEvent(int arg1, long arg2, long arg3, Object obj) {
        // This passes false and mirrors EnablePassThroughHandler. The event arguments and obj are
        // ignored.
        this.manager.handleAudioPassThrough(false);
    }
}
