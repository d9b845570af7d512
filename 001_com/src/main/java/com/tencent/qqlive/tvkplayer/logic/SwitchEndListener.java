/*
 * Reacts to any player manager event by passing the event value to handleSwitchPlayerEnd. The code
 * and both numbers are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class SwitchEndListener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    SwitchEndListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int code, long param, long param2, Object value) {
        this.playerManager.handleSwitchPlayerEnd(value);
    }
}
