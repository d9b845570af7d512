/*
 * Reads the net video info from a NetVideoState payload and passes it to handleLiveInfo only when
 * it is live video info; other kinds are dropped.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;

class ReportLiveInfoHandler implements LivePeriodQualityReport.MessageCallback {
    final LivePeriodQualityReport owner;

    ReportLiveInfoHandler(LivePeriodQualityReport owner) {
        this.owner = owner;
    }

    @Override
    public void handle(LivePeriodQualityReport.ReportMessage message) {
        // The payload must be a NetVideoState: a null payload or one of another type throws here.
        TVKNetVideoInfo netVideoInfo = ((NetVideoState) message.payload).netVideoInfo;
        if (netVideoInfo instanceof TVKLiveVideoInfo) {
            owner.handleLiveInfo((TVKLiveVideoInfo) netVideoInfo);
        }
    }
}
