/*
 * Sends a "boss_cgi_exception" event that describes a failed HTTP request. reportException2 turns
 * the Throwable into an error code and a message. reportExceptionInternal normalises the message,
 * adds the request fields on top of the common report properties and hands them to StatsReporter.
 * Any exception raised while building or sending is caught and logged, so reporting never passes a
 * failure back to the caller.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.common;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.plugin.boss.upload.StatsReporter;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.ErrorCodeUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

/**
 * 播放器http异常信息上报
 */
public class HttpExceptionReporter {

    private static void reportExceptionInternal(Context context, int moduleId, int errCode, String reqUrl, String desc,
                                                Throwable e, boolean isVodType, String userData1, int retryCount) {
        try {
            // A null or empty message is replaced with fixed text, and longer ones keep only their
            // first 1000 characters, so a 1500-character description is sent as characters 0 to
            // 999.
            if (TextUtils.isEmpty(desc)) {
                desc = "android exception  msg is null";
            } else if (desc.length() > 1000) {
                desc = desc.substring(0, 1000);
            }

            TVKProperties prop = CommonReportParams.buildReportProperties();

            // The event-specific keys are put after the common set, so they overwrite any common
            // key of the same name.
            prop.put("module_id", moduleId);
            prop.put("err_code", errCode);
            prop.put("req_url", reqUrl);
            prop.put("exception_desc", desc);
            prop.put("ckey", userData1);
            prop.put("retry_times", retryCount);

            // StatsReporter sends to MTA, Beacon, both or neither, depending on its config
            // switches.
            StatsReporter.trackEvent(TVKCommParams.getApplicationContext(), "boss_cgi_exception", prop.getProperties());
        } catch (Throwable ex) {
            Logger2.error("TVKPlayer[TVKHttpReporter.java]", "reportException(), " + ex.toString());
        }
    }


    public static void reportException2(int moduleID, String url, Throwable e, boolean netAvailable, int retryCount) {
        int errCode = ErrorCodeUtils.getErrorCode(e);
        // A null Throwable gives an empty message, which the internal method then replaces with
        // its default text.
        String msg = e == null ? "" : e.toString();
        reportExceptionInternal(null, moduleID, errCode, url, msg, e, netAvailable, null, retryCount);
    }
}
