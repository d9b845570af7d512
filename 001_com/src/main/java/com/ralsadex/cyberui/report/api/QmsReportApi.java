/*
 * Contract for QMS reporting: one call takes the collected startup and lifecycle timings, one
 * reports an abnormal case with its stack, and one reports on resume.
 */
package com.ralsadex.cyberui.report.api;

import android.content.Context;

public interface QmsReportApi {

    void QmsPropertyReportUtils(long timeResponds, long launcherCurrentTime,
                                long sellerUid, long timeLimit,
                                String qms_template_analysis_time, String qms_onnewintwnt_time,
                                String qms_onresume_time,
                                String qms_from_onnewintent_to_onresume_time, String... obj);

    /** Reports an abnormal case (effectId) with the stack where it was seen. */
    void QmsReportElse(String stack, String effectId);

    /**
     * Besides the resume time, it takes the launcher's current time and two limit flags, with a
     * Context.
     */
    void QmsBiReportUtilsonResume(long qms_onresume_time, long launcherCurrentTime, boolean backgroundLimit,
                                  Context context, boolean appCommentLimit);
}
