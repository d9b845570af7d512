/*
 * Casts the message object to a ReportEvent, so any other object type fails with
 * ClassCastException, and passes the whole event to the static handleReportData with the outer
 * report object.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportDataHandler2 implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl impl;

    ReportDataHandler2(TVKFeiTianQualityReportImpl outer) {
        this.impl = outer;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        TVKFeiTianQualityReportImpl.handleReportData(this.impl, event);
    }
}
