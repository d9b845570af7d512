/*
 * Listener for a NetVideoState. It passes the whole state to routeVodInfo when its info is a
 * TVKVideoInfo, or to routeLiveInfo when it is a TVKLiveVideoInfo.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

class RouteNetInfo implements ReportBase.EventListener {
    final ReportBase owner;

    RouteNetInfo(ReportBase report) {
        this.owner = report;
    }

    @Override
    public void handle(int type, int arg1, int arg2, String msg, Object obj) {
        NetVideoState videoState = (NetVideoState)obj;
        TVKNetVideoInfo netVideoInfo = videoState.netVideoInfo;
        // A null netVideoInfo, or any other subtype, is ignored. obj itself must be a non-null
        // NetVideoState, or the cast and field read throw.
        if (netVideoInfo != null) {
            if (netVideoInfo instanceof TVKVideoInfo) {
                owner.routeVodInfo(videoState);
            } else if (netVideoInfo instanceof TVKLiveVideoInfo) {
                owner.routeLiveInfo(videoState);
            }
        }
    }
}
