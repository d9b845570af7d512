/*
 * Turns any player manager event into a Getvinfo response event, pushed back on the same manager.
 * It passes the event value through and drops the code and both numbers.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;

class PlaybackEventBridge implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    PlaybackEventBridge(TVKPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public void onEvent(int eventId, long arg1, long arg2, Object value) {
        this.playerManager.pushEvent(TVKEventId.PLAYER_State_Getvinfo_Response, 0, 0, null, value);
    }
}
