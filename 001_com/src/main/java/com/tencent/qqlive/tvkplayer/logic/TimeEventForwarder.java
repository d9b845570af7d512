/*
 * Re-posts a player event as PLAYER_State_DownLoad_Status_Changed, passing timeMs narrowed to int
 * and obj as payload, and dropping what and duration.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;

class TimeEventForwarder implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    TimeEventForwarder(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(final int what, final long timeMs, final long duration, final Object obj) {
        manager.pushEvent(TVKEventId.PLAYER_State_DownLoad_Status_Changed, (int) timeMs, 0, null, obj);
    }
}
