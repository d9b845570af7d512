package com.tencent.qqlive.tvkplayer.logic;

class AudioTrackSwitchHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    AudioTrackSwitchHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }


    @Override
    public void onEvent(int arg1, long arg2, long arg3, Object obj) {
        // obj must be a String or null. arg1, arg2 and arg3 are ignored.
        this.manager.handleAudioTrackSwitchDone((String) obj);
    }
}
