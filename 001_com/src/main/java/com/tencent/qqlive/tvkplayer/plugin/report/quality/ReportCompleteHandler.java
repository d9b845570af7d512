/*
 * Reads the message object as a ReportEvent, resets the outer report's timeline, and only then
 * passes the event's time to handleReportBody; ReportSubmitHandler does the opposite, reporting
 * before the reset.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportCompleteHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl impl;

    ReportCompleteHandler(TVKFeiTianQualityReportImpl outer) {
        this.impl = outer;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        this.impl.resetTimeline();
        TVKFeiTianQualityReportImpl.handleReportBody(this.impl, event.time);
    }
}
