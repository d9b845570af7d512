/*
 * Handles a live-info update message for the quality report. It unpacks the ReportEvent from the
 * message and passes its NetVideoState to the report's video-info step. It then refreshes the
 * network fields and reports the connect event.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;

class LiveInfoUpdateHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl owner;

    LiveInfoUpdateHandler(TVKFeiTianQualityReportImpl owner) {
        this.owner = owner;
    }

    @Override
    public void handle(Message msg) {
        /* Update live info */
        TVKFeiTianQualityReportImpl.ReportEvent ev = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        // msg.obj must be a ReportEvent whose objectArg is a NetVideoState, or these casts throw
        // ClassCastException.
        NetVideoState videoState = (NetVideoState) ev.objectArg;
        TVKFeiTianQualityReportImpl.onVideoInfoResponse(owner, videoState);
        owner.fillNetworkInfo();
        TVKFeiTianQualityReportImpl.reportConnect(owner, owner.context, ev);
    }
}
