/*
 * Reports info code 65 with the event value, then pushes a subtitle switch end event carrying a
 * token built from the first numeric parameter.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.TokenInfo;

class TimeInfoListener implements TVKPlayerManager.EventHandler {
    final TVKPlayerManager playerManager;

    TimeInfoListener(TVKPlayerManager manager) {
        this.playerManager = manager;
    }

    @Override
    public void onEvent(int code, long param, long param2, Object value) {
        this.playerManager.mPlayerManagerCallBack.onInfo(this.playerManager.player, 65, value);
        TokenInfo tokenInfo = new TokenInfo();
        // The token is the decimal text of param, so 1500 becomes "1500" and a negative number
        // keeps its minus sign.
        tokenInfo.token = String.valueOf(param);
        this.playerManager.pushEvent(TVKEventId.PLAYER_State_Subtitle_Switch_End, 0, 0, null, tokenInfo);
    }
}
