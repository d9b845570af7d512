package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;

class PlayerEventHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    PlayerEventHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int arg1, long arg2, long arg3, Object extra) {
        // extra is forwarded untouched as event 15501. arg1, arg2 and arg3 are dropped.
        manager.pushEvent(TVKEventId.PLAYER_State_Play_Cdn_Url_Update, 0, 0, null, extra);
    }
}
