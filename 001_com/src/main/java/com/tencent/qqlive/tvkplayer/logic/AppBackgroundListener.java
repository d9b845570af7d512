/*
 * Reacts to any player manager event by calling handleAppEnterBackGround on the manager. The event
 * code, both numbers and the value are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class AppBackgroundListener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    AppBackgroundListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        this.playerManager.handleAppEnterBackGround();
    }
}
