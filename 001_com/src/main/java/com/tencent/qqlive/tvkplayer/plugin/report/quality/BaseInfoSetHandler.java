package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class BaseInfoSetHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl impl;

    BaseInfoSetHandler(TVKFeiTianQualityReportImpl outer) {
        this.impl = outer;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message msg) {
        // Replaces streamInfo.stime with this event's time, dropping whatever an earlier message
        // had stored.
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        this.impl.streamInfo.stime = event.time;
    }
}
