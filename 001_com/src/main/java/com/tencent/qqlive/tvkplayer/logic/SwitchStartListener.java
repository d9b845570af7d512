/*
 * Reacts to any player manager event by passing the event value to handleSwitchPlayerStart. The
 * code and both numbers are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class SwitchStartListener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    SwitchStartListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int code, long param, long param2, Object value) {
        this.playerManager.handleSwitchPlayerStart(value);
    }
}
