package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.UrlPair;
import com.tencent.thumbplayer.api.TPPlayerMsg;

class ProtocolInfoHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    ProtocolInfoHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        // Whatever value arrives, including null or another type, leads to pushEvent as event 15504.
        // The string is null and the numeric arguments are zero.
        UrlPair pair = new UrlPair();
        if (value instanceof TPPlayerMsg.TPProtocolInfo) {
            TPPlayerMsg.TPProtocolInfo tpCdnInfo = (TPPlayerMsg.TPProtocolInfo) value;
            pair.value = tpCdnInfo.protocolVersion;
            pair.key = tpCdnInfo.protocolName;
        }
        // The filled name/version pair is pushed.
        manager.pushEvent(TVKEventId.PLAYER_State_Download_Protocol_Update, 0, 0, null, pair);
    }
}
