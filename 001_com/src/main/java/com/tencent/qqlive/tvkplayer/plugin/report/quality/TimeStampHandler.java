/*
 * Ignores the message and stores the current wall-clock time from System.currentTimeMillis in the
 * outer report's detailPageInfo.stime, unlike handlers that take the time carried by a
 * ReportEvent.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class TimeStampHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl impl;

    TimeStampHandler(TVKFeiTianQualityReportImpl outer) {
        this.impl = outer;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message msg) {
        this.impl.detailPageInfo.stime = System.currentTimeMillis();
    }
}
