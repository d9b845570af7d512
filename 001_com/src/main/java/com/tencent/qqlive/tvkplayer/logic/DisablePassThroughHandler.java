package com.tencent.qqlive.tvkplayer.logic;

class DisablePassThroughHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    DisablePassThroughHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }


    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        // This passes false and mirrors EnablePassThroughHandler. The event arguments and value are
        // ignored.
        this.manager.handleAudioPassThrough(false);
    }
}
