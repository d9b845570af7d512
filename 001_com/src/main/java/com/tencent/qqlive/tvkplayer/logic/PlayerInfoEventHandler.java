package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;

class PlayerInfoEventHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    PlayerInfoEventHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }


    @Override
    public void onEvent(int arg1, long arg2, long arg3, Object obj) {
        // pushEvent runs before onInfo, so the push still happens if onInfo throws.
        manager.pushEvent(TVKEventId.PLAYER_State_SwitchAudioTrack_User_Switch_Start, 0, 0, "", null);

        // If obj is not a String, including when it is null, onInfo receives null.
        String strInfo = null;
        if (obj instanceof String) {
            strInfo = (String) obj;
        }

        this.manager.mPlayerManagerCallBack.onInfo(this.manager.player, 59, strInfo);
    }
}
