package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;

class LiveInfoUpdateHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl owner;

    LiveInfoUpdateHandler(TVKFeiTianQualityReportImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(Message msg) {
        /* Update live info */
        TVKFeiTianQualityReportImpl.ReportEvent ev = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        NetVideoState videoState = (NetVideoState) ev.payload;
        // Live and network info are updated before sending so this report carries them.
        owner.updateLiveInfo(videoState);
        owner.fillNetworkInfo();
        owner.sendReport(owner.context, ev);
    }
}
