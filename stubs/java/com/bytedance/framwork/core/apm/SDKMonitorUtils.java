package com.bytedance.framwork.core.apm;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/** Stand-in for the ByteDance SDK monitor (performance reports, which can't be had here): reports nothing. */
public final class SDKMonitorUtils {
    private SDKMonitorUtils() {
    }

    public static void setConfigUrl(String appId, List<String> urls) {
    }

    public static void setDefaultReportUrl(String appId, List<String> urls) {
    }

    public static void initMonitor(Context context, String appId, JSONObject params, boolean a, boolean b,
                                   SDKMonitor.IGetExtendParams extendParams) {
    }
}
