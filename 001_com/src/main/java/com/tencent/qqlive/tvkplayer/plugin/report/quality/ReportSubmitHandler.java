/*
 * Reads the message object as a ReportEvent and passes it, with the outer object's context, a null
 * argument and false, to the static reportTimeline, then resets the timeline; the reset runs only
 * after reportTimeline returns.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportSubmitHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl impl;

    ReportSubmitHandler(TVKFeiTianQualityReportImpl outer) {
        this.impl = outer;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        TVKFeiTianQualityReportImpl.reportTimeline(this.impl, this.impl.context, event, null, false);
        this.impl.resetTimeline();
    }
}
