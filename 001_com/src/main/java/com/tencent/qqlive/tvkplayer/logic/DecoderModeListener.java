/*
 * Forwards the event's first numeric parameter to handleSetDecoderMode. The cast to int keeps the
 * low 32 bits, so 3 stays 3, but values beyond the int range change.
 */
package com.tencent.qqlive.tvkplayer.logic;

class DecoderModeListener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    DecoderModeListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int eventCode, long param, long param2, Object value) {
        this.playerManager.handleSetDecoderMode((int) param);
    }
}
