/*
 * Callback contract for loading a plugin module: success, progress as cur of total, or failure
 * with a description and error code; ReportTool receives timed events typed by ReportType.
 */
package com.ralsadex.plugin;

public interface IPluginLoadCallBack {

    void onSuccess(String module);

    void onProgress(String module, int cur, int total);

    /**
     *
     * @param module 模块名
     * @param desc 错误描述
     * @param errorCode 错误码
     */
    void onFailed(String module, String desc, int errorCode);


    enum ReportType {
        DOWNLOAD_SUCCESS,
        DOWNLOAD_FAIL,
        LOAD_SUCCESS,
        LOAD_FAIL
    }

    public interface ReportTool {
        void onReport(ReportType type, int time, String module, String desc);
    }

}
