package com.tencent.qqlive.tvkplayer.logic;

class AudioTrackUrlHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    AudioTrackUrlHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }


    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        // The event arguments and value are all ignored. Only the arrival of the event matters here.
        this.manager.handleSetAudioTrackUrlToPlayer();
    }
}
