/*
 * Sends intellect-play events to the BI reporting API obtained through CA.of(IReportApi.class).
 * reportResult wraps caller parameters with a fixed report type, the client time, launcher and
 * system versions and the current VOD CP name. reportDialog passes a VideoPlayBean's fields as
 * positional arguments to formatParamsAndReport. The nested Builder assembles the parameter map
 * for reportResult from optional fields.
 */
package com.ralsadex.cyberui.intellectplay;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.intellectplay.bean.VideoPlayBean;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.report.IReportApi;

import java.util.HashMap;
import java.util.Map;

public class ReportHandler {
    private static final String TAG = ReportHandler.class.getSimpleName();
    /**
     * Report type codes, one for result reports and one for dialog reports.
     */
    private static final String INTELLECT_PLAY_REPORT = "3223D966D6";
    private static final String INTELLECT_PLAY_DIALOG_REPORT = "3EF0936CE9";


    /**
     * Null or empty params send nothing. Caller entries are added last with putAll, so a caller
     * key such as type or vod_cp replaces the base value stored under the same key.
     */
    public static void reportResult(Map<String, String> params) {
        Log.v(TAG, "report: ");
        if (params == null || params.isEmpty()) {
            return;
        }
        // The initial capacity of 3 is only a sizing hint; the map grows to hold the five base
        // entries and all caller entries.
        HashMap<String, String> baseParams = new HashMap<>(3);
        baseParams.put("type", INTELLECT_PLAY_REPORT);
        baseParams.put("clientdatetime", TimeUtil.getCurrentDate());

        baseParams.put("launchervercode", PlatformInfo.getInstance().app_version);
        baseParams.put("systemvercode", PlatformInfo.getInstance().sys_version);
        baseParams.put("vod_cp", VodCpManager.getInstance().getCurrentCpName());
        baseParams.putAll(params);
        CA.of(IReportApi.class).getBIReportApi().report(baseParams);
    }


    /**
     * Does nothing when videoPlayBean is null. The arguments after the report type are positional,
     * so their order must match what formatParamsAndReport expects.
     */
    public static void reportDialog(String dialogFrom, String functionStatus, VideoPlayBean videoPlayBean, String type, String showType) {
        if (videoPlayBean == null) {
            return;
        }
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(INTELLECT_PLAY_DIALOG_REPORT,
                11,
                dialogFrom,
                type,
                functionStatus,
                videoPlayBean.getSourceFrom(),
                videoPlayBean.getVideoId(),
                videoPlayBean.getEpisodeId(),
                showType,
                videoPlayBean.getChanged(),
                videoPlayBean.getOriginalSource(),
                videoPlayBean.getOriginalCategory(),
                VodCpManager.getInstance().getCurrentCpName());
    }

    /**
     * Fluent builder: each setter stores its value and returns this, so calls can be chained from
     * newBuilder() through to build().
     */
    public static class Builder {
        private String functionStatus;
        private String dialogfrom;
        private String showtype;
        private String result;
        private String reason;
        private String sourcefrom;
        private String videoid;
        private String episodeid;
        private String changed;
        private String originalSource;
        private String originalCategory;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder functionStatus(String functionStatus) {
            this.functionStatus = functionStatus;
            return this;
        }

        public Builder dialogFrom(String dialogfrom) {
            this.dialogfrom = dialogfrom;
            return this;
        }

        public Builder showType(String showtype) {
            this.showtype = showtype;
            return this;
        }

        public Builder result(String result) {
            this.result = result;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder sourceFrom(String sourcefrom) {
            this.sourcefrom = sourcefrom;
            return this;
        }

        public Builder videoId(String videoid) {
            this.videoid = videoid;
            return this;
        }

        public Builder episodeId(String episodeid) {
            this.episodeid = episodeid;
            return this;
        }

        public Builder changed(String changed) {
            this.changed = changed;
            return this;
        }

        public Builder originalSource(String originalSource) {
            this.originalSource = originalSource;
            return this;
        }

        public Builder originalCategory(String originalCategory) {
            this.originalCategory = originalCategory;
            return this;
        }

        /**
         * The first eight fields are added only when non-empty, so null or "" leaves their keys
         * out. changed, originalsource and originalcategory are always put, even when null. For
         * example, with only result set to "ok", the map holds result plus those three keys mapped
         * to null.
         */
        public Map<String, String> build() {
            Map<String, String> dialogReport = new HashMap<>();
            if (!TextUtils.isEmpty(functionStatus)) {
                dialogReport.put("functionstatus", functionStatus);
            }
            if (!TextUtils.isEmpty(dialogfrom)) {
                dialogReport.put("dialogfrom", dialogfrom);
            }
            if (!TextUtils.isEmpty(showtype)) {
                dialogReport.put("showtype", showtype);
            }
            if (!TextUtils.isEmpty(result)) {
                dialogReport.put("result", result);
            }
            if (!TextUtils.isEmpty(reason)) {
                dialogReport.put("reason", reason);
            }
            if (!TextUtils.isEmpty(sourcefrom)) {
                dialogReport.put("sourcefrom", sourcefrom);
            }
            if (!TextUtils.isEmpty(videoid)) {
                dialogReport.put("videoid", videoid);
            }

            if (!TextUtils.isEmpty(episodeid)) {
                dialogReport.put("episodeid", episodeid);
            }
            dialogReport.put("changed", changed);
            dialogReport.put("originalsource", originalSource);
            dialogReport.put("originalcategory", originalCategory);
            return dialogReport;
        }
    }
}
