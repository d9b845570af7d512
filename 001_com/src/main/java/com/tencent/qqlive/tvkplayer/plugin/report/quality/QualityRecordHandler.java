package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class QualityRecordHandler implements TVKFeiTianQualityReportImpl.EventHandler {
    final TVKFeiTianQualityReportImpl report;

    QualityRecordHandler(TVKFeiTianQualityReportImpl tVKFeiTianQualityReportImpl) {
        this.report = tVKFeiTianQualityReportImpl;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler
    public void handleMessage(Message message) {
        TVKFeiTianQualityReportImpl.ReportEvent eventData = (TVKFeiTianQualityReportImpl.ReportEvent) message.obj;
        // message.obj must be a ReportEvent. The steps run in this order, so the buffer summary is
        // reported before the buffer time is added, and the overall summary after it.
        this.report.processEvent(eventData, null);
        this.report.reportBufferSummary(this.report.context, eventData, false);
        this.report.accumulateBufferTime(eventData.eventTime, null);
        this.report.reportSummary(this.report.context, eventData, false);
        this.report.reportSwitchInfo(this.report.context, eventData, null, false);
    }
}
