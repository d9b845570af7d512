package com.ralsadex.cyberui.report.api;

import android.content.Context;

import java.util.HashMap;

public interface BIReporterApi {

    void init(Context context);

    void reportLauncherDesktopSetting(String settingid);

    /**
     * A lone String[] after columnID binds here as blockIds. The ds overload below is chosen only
     * when at least one block id follows the array.
     */
    void formatParamsAndReport(String name, int columnID, String... blockIds);//新版格式化性到上报

    void formatParamsAndReport(String name, int columnID, String[] ds, String... blockIds);//新版格式化性到上报

    void formatParamsAndReportInAd(String name, int columnID, String... blockIds);//new ad report

    void formatParamsAndReportInAd(String name, int columnID, String[] ds, String... blockIds);//new ad report

    void formatParamsAndReport(String blockId, String status);//新版格式化性到上报,status 预约/取消

    void formatParamsAndReport(String status);

    /** An event given as its id followed by key, value pairs. */
    void formatParamsAndReport(String name, String... keyValues);

    void report(HashMap<String, String> reportParam);

    void reportImageLoadedError(String url, String message);

    void customErrorReport(String blockId, HashMap<String, String> reportParam);

    String makeStatus(String status);
}
