package com.tencent.qqlive.tvkplayer.logic;

/**
 * Adapter that turns every event it receives into event 10201 on the player manager, no matter
 * which event id fired.
 */
class PlaybackEventBridge implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    PlaybackEventBridge(TVKPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public void onEvent(int eventId, long arg1, long arg2, Object value) {
        this.playerManager.pushEvent(10201, 0, 0, null, value);
    }
}
