/*
 * Reports info code 40 with the event value to the manager's callback, naming the manager's player
 * as the source. It then pushes the inner switch-definition start event with zero numbers and no
 * values.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;

class InfoCode40Listener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    InfoCode40Listener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int code, long param, long param2, Object value) {
        this.playerManager.mPlayerManagerCallBack.onInfo(this.playerManager.player, 40, value);
        this.playerManager.pushEvent(TVKEventId.PLAYER_State_Inner_SwitchDefinition_Start_Event, 0, 0, null, null);
    }
}
