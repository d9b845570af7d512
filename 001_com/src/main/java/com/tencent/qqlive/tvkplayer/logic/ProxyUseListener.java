/*
 * Forwards the event's first numeric parameter to handleIsUseProxy. The cast to int keeps only the
 * low 32 bits.
 */
package com.tencent.qqlive.tvkplayer.logic;

class ProxyUseListener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    ProxyUseListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int eventCode, long param, long param2, Object value) {
        this.playerManager.handleIsUseProxy((int) param);
    }
}
