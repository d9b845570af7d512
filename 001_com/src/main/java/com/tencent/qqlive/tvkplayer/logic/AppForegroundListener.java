/*
 * Reacts to any player manager event by calling handleAppEnterFrontGround on the manager. The
 * event code, both numbers and the value are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class AppForegroundListener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    AppForegroundListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int code, long param, long param2, Object value) {
        this.playerManager.handleAppEnterFrontGround();
    }
}
