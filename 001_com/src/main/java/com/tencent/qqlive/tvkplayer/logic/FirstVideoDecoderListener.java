/*
 * Reacts to any player manager event by calling handleFirstVideoDecoderStart on the manager. The
 * event code, both numbers and the value are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class FirstVideoDecoderListener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    FirstVideoDecoderListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int eventCode, long param, long param2, Object value) {
        this.playerManager.handleFirstVideoDecoderStart();
    }
}
