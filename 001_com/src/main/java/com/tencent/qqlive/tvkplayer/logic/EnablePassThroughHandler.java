package com.tencent.qqlive.tvkplayer.logic;

class EnablePassThroughHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    EnablePassThroughHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }


    @Override
    public void onEvent(int arg1, long arg2, long arg3, Object obj) {
        // This passes true; DisablePassThroughHandler is identical but passes false. The event
        // arguments are ignored.
        this.manager.handleAudioPassThrough(true);
    }
}
