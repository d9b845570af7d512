package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class BaseInfoSetHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl impl;

    BaseInfoSetHandler(TVKFeiTianQualityReportImpl outer) {
        this.impl = outer;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void onMessage(Message msg) {
        // Replaces streamInfo.data with this event's data, dropping whatever an earlier message
        // had stored.
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        this.impl.streamInfo.data = event.data;
    }
}
