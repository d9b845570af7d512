package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class FirstFrameHandler implements TVKFeiTianQualityReportImpl.EventHandler {
    final TVKFeiTianQualityReportImpl report;

    FirstFrameHandler(TVKFeiTianQualityReportImpl tVKFeiTianQualityReportImpl) {
        this.report = tVKFeiTianQualityReportImpl;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler
    public void handleMessage(Message message) {
        TVKFeiTianQualityReportImpl.ReportEvent eventData = (TVKFeiTianQualityReportImpl.ReportEvent) message.obj;
        // The initialized flag makes the first frame report run only once. The player state is
        // refreshed before that report is sent.
        if (!this.report.initialized) {
            this.report.initialized = true;
            this.report.updatePlayerState(this.report.playerState.current);
            this.report.reportFirstFrame(eventData, false);
        }
    }
}
