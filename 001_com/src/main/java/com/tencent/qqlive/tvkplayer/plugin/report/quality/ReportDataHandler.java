package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportDataHandler implements TVKFeiTianQualityReportImpl.EventHandler {
    final TVKFeiTianQualityReportImpl report;

    ReportDataHandler(TVKFeiTianQualityReportImpl tVKFeiTianQualityReportImpl) {
        this.report = tVKFeiTianQualityReportImpl;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler
    public void handleMessage(Message message) {
        TVKFeiTianQualityReportImpl.ReportEvent eventData = (TVKFeiTianQualityReportImpl.ReportEvent) message.obj;
        // message.obj must be a ReportEvent. Its arg1 and extra are passed on unchanged.
        this.report.accumulateStuckPlay(eventData.arg1, eventData.extra);
    }
}
