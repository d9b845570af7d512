/*
 * Reacts to any player manager event by calling handleFirstVideoRenderEnd on the manager. The
 * event code, both numbers and the value are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class FirstVideoRenderListener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    FirstVideoRenderListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int eventCode, long param, long param2, Object value) {
        this.playerManager.handleFirstVideoRenderEnd();
    }
}
