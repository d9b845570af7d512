package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;

class PlayerEventHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    PlayerEventHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        // value is forwarded untouched as event 15501. eventType, param1 and param2 are dropped.
        manager.pushEvent(TVKEventId.PLAYER_State_Play_Cdn_Url_Update, 0, 0, null, value);
    }
}
