/*
 * Records a pause by setting the shared report object's playerStatus to PAUSE; the message itself
 * is not read.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class PauseMessageHandler implements TVKFeiTianQualityReportImpl.EventHandler2 {

    final TVKFeiTianQualityReportImpl reportImpl;

    PauseMessageHandler(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void handle(Message msg) {
        reportImpl.playerStatus = TVKFeiTianQualityReportImpl.PLAYER_STATUS.PAUSE;

    }

}
