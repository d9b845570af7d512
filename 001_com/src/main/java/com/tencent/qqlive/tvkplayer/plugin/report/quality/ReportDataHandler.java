/*
 * Updates the stall scene of the owning TVKFeiTianQualityReportImpl from a queued event, holding
 * no state and making no checks of its own.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportDataHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    /**
     * The report whose stall scene is updated; set once in the constructor.
     */
    final TVKFeiTianQualityReportImpl report;

    ReportDataHandler(TVKFeiTianQualityReportImpl report) {
        this.report = report;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message message) {
        TVKFeiTianQualityReportImpl.ReportEvent eventData = (TVKFeiTianQualityReportImpl.ReportEvent) message.obj;
        // message.obj must be a ReportEvent. Its intArg1 and objectArg are passed on unchanged.
        TVKFeiTianQualityReportImpl.updateStallScene(this.report, eventData.intArg1, eventData.objectArg);
    }
}
