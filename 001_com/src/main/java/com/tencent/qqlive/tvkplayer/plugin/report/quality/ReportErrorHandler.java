package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportErrorHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl impl;

    ReportErrorHandler(TVKFeiTianQualityReportImpl outer) {
        this.impl = outer;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message msg) {
        // msg.obj must be a ReportEvent; only its time is passed on, not its code.
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        TVKFeiTianQualityReportImpl.handleReportPayload(this.impl, event.time);
    }
}
