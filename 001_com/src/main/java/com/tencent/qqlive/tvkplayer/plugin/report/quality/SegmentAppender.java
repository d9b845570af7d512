/*
 * Appends the integer carried by each report event to the reporter's decodeMode string, separated
 * by dots, so events 1, 2 and 3 build "1.2.3".
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.Message;
import android.text.TextUtils;

class SegmentAppender implements TVKFeiTianQualityReportImpl.EventHandler2 {
    final TVKFeiTianQualityReportImpl owner;

    SegmentAppender(TVKFeiTianQualityReportImpl owner) {
        this.owner = owner;
    }

    @Override
    public void handle(Message msg) {
        TVKFeiTianQualityReportImpl.ReportEvent ev = (TVKFeiTianQualityReportImpl.ReportEvent) msg.obj;
        if (!TextUtils.isEmpty(owner.reportExtra.decodeMode)) {
            owner.reportExtra.decodeMode += ".";
        }
        // objectArg must be a non-null Integer, or the cast or unboxing throws.
        int segment = (Integer) ev.objectArg;
        owner.reportExtra.decodeMode += segment;
    }
}
