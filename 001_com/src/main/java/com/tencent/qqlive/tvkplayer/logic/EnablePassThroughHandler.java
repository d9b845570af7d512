/*
 * Reacts to any event by calling handleAudioPassThrough(true) on the manager. eventType, both
 * numeric parameters and value are all ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class EnablePassThroughHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    EnablePassThroughHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }


    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        this.manager.handleAudioPassThrough(true);
    }
}
