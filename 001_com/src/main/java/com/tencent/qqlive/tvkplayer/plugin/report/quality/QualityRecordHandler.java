/*
 * Handles one event for a TVKFeiTianQualityReportImpl by running five report steps in a fixed
 * order on the same ReportEvent: error handling, buffer summary, endStall at the event time,
 * prepare report and switch-video report.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class QualityRecordHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl report;

    QualityRecordHandler(TVKFeiTianQualityReportImpl report) {
        this.report = report;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message message) {
        // message.obj must be a ReportEvent; its time field is what endStall receives below.
        TVKFeiTianQualityReportImpl.ReportEvent eventData = (TVKFeiTianQualityReportImpl.ReportEvent) message.obj;
        TVKFeiTianQualityReportImpl.handleError(this.report, eventData, null);
        this.report.reportBufferSummary(this.report.context, eventData, false);
        TVKFeiTianQualityReportImpl.endStall(this.report, eventData.time, null);
        TVKFeiTianQualityReportImpl.reportPrepare(this.report, this.report.context, eventData, false);
        this.report.reportSwitchVideo(this.report.context, eventData, null, false);
    }
}
