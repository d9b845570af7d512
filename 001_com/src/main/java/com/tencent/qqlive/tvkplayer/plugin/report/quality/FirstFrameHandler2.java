/*
 * Ignores the message and calls the static TVKFeiTianQualityReportImpl.handleContext with the
 * outer report object and that object's context field, read at the moment the message is handled.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;

class FirstFrameHandler2 implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl impl;

    FirstFrameHandler2(TVKFeiTianQualityReportImpl outer) {
        this.impl = outer;
    }

    @Override // com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.EventHandler2
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.handleContext(this.impl, this.impl.context);
    }
}
