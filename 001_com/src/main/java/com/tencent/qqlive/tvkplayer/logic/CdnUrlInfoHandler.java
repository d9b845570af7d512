/*
 * Turns a player CDN URL message into a CdnErrorInfo and pushes it to the manager as a
 * CDN-info-update event. The four fields cdnIp, uIp, url and errorStr are copied one to one. The
 * event's numeric arguments are zero and its string argument is null.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.CdnErrorInfo;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.thumbplayer.api.TPPlayerMsg;

class CdnUrlInfoHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    CdnUrlInfoHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        // A CdnErrorInfo is always pushed, even when value is not a TPCDNURLInfo. In that case its
        // fields keep their defaults.
        CdnErrorInfo cdnInfo = new CdnErrorInfo();
        // instanceof is false for null, so a null value also yields the object with default
        // fields.
        if (value instanceof TPPlayerMsg.TPCDNURLInfo) {
            TPPlayerMsg.TPCDNURLInfo tpCdnInfo = (TPPlayerMsg.TPCDNURLInfo) value;
            cdnInfo.cdnIp = tpCdnInfo.cdnIp;
            cdnInfo.uIp = tpCdnInfo.uIp;
            cdnInfo.url = tpCdnInfo.url;
            cdnInfo.errorStr = tpCdnInfo.errorStr;
        }
        manager.pushEvent(TVKEventId.PLAYER_State_Play_Cdn_Info_Update, 0, 0, null, cdnInfo);
    }
}
