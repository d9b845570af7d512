package com.tencent.qqlive.tvkplayer.logic;

class AudioTrackUrlHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    AudioTrackUrlHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }


    @Override
    public void onEvent(int arg1, long arg2, long arg3, Object obj) {
        // The event arguments and obj are all ignored. Only the arrival of the event matters here.
        this.manager.handleSetAudioTrackUrlToPlayer();
    }
}
