/*
 * Handles each event by first pushing a user-started audio-track-switch event with an empty
 * string. It then passes the value, if it is a String, to the manager's callback through onInfo,
 * along with the manager's player and code 59.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;

class PlayerInfoEventHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    PlayerInfoEventHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }


    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        // This push happens before onInfo on every call, whatever the value is.
        manager.pushEvent(TVKEventId.PLAYER_State_SwitchAudioTrack_User_Switch_Start, 0, 0, "", null);

        // If value is not a String, including when it is null, onInfo receives null.
        String strInfo = null;
        if (value instanceof String) {
            strInfo = (String) value;
        }

        this.manager.mPlayerManagerCallBack.onInfo(this.manager.player, 59, strInfo);
    }
}
