package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportStartHandler implements TVKFeiTianQualityReportImpl.EventHandler {
    final TVKFeiTianQualityReportImpl report;

    ReportStartHandler(TVKFeiTianQualityReportImpl tVKFeiTianQualityReportImpl) {
        this.report = tVKFeiTianQualityReportImpl;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler
    public void handleMessage(Message message) {
        TVKFeiTianQualityReportImpl.ReportEvent eventData = (TVKFeiTianQualityReportImpl.ReportEvent) message.obj;
        // Video info is reported only when not already stalled. stalled is set either way, so
        // repeated starts report nothing until a stop clears it.
        if (!this.report.stalled) {
            this.report.reportVideoInfo(this.report.context, eventData);
        }
        this.report.stalled = true;
        this.report.switchMode = 2;
    }
}
