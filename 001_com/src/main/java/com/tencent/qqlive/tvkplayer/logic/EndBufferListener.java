/*
 * Reacts to any player manager event by calling handleOnEndBuffer on the manager. The event code,
 * both numbers and the value are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class EndBufferListener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    EndBufferListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int code, long param, long param2, Object value) {
        this.playerManager.handleOnEndBuffer();
    }
}
