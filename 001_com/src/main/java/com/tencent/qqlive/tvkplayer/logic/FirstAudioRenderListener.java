/*
 * Reacts to any player manager event by calling handleFirstAudioRenderEnd on the manager. The
 * event code, both numbers and the value are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class FirstAudioRenderListener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    FirstAudioRenderListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int eventCode, long param, long param2, Object value) {
        this.playerManager.handleFirstAudioRenderEnd();
    }
}
