package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class ReportVolumeMessageHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    ReportVolumeMessageHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handleMessage(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent event = (TVKFeiTianQualityReportImpl.ReportEvent)msg.obj;
        // event.data must be a Float or null; any other type throws ClassCastException.
        TVKFeiTianQualityReportImpl.applySpeed(reportImpl, (Float)event.data);

    }

}
