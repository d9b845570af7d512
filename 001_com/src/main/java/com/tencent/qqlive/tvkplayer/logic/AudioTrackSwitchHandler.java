package com.tencent.qqlive.tvkplayer.logic;

class AudioTrackSwitchHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    AudioTrackSwitchHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }


    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        // value must be a String or null. eventType, param1 and param2 are ignored.
        this.manager.handleAudioTrackSwitchDone((String) value);
    }
}
