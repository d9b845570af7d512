/*
 * Sends one "boss_codec_error" event to StatsReporter with the application context: the common
 * report properties plus codec_error=1.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.plugin.boss.common.CommonReportParams;
import com.tencent.qqlive.tvkplayer.plugin.boss.upload.StatsReporter;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

/** Tells the report servers that a play's video or audio codec was not known. */
public class CodecErrorReport {
    public void report() {
        TVKProperties prop = CommonReportParams.buildReportProperties();
        prop.put("codec_error", 1);
        try {
            // Only the send is guarded, and a failure there is logged and swallowed. A failure
            // while building the properties reaches the caller.
            StatsReporter.trackEvent(TVKCommParams.getApplicationContext(), "boss_codec_error", prop.getProperties());
        } catch (Exception e) {
            Logger2.printException("TVKPlayer[CodecErrorReport]", e);
        }
    }
}
