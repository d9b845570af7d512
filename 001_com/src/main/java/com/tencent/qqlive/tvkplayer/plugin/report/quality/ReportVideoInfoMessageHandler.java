package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;

class ReportVideoInfoMessageHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    ReportVideoInfoMessageHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        // event.objectArg must be a PlayRequestInfo or null; this path has no null check before the
        // call.
        TVKFeiTianQualityReportImpl.handleOpenInfo(reportImpl, (PlayRequestInfo) event.objectArg);
    }

}
