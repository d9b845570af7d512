package com.ss.android.ott.ottplayersdk;

import com.ixigua.utility.JsonUtil;
import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

/**
 * Sends the SDK's analytics events through AppLog. While params_for_special is set (the feed is
 * not on screen), each event carries it.
 */
public class AppLogCompat {
    public static String params_for_special;

    public static void onEventV3(String event) {
        onEventV3(event, new JSONObject());
    }

    /** Pairs of key, value. */
    public static void onEventV3(String event, String... keyValues) {
        onEventV3(event, JsonUtil.buildJsonObject((Object[]) keyValues));
    }

    public static void onEventV3(String event, JSONObject params) {
        JSONObject p = params == null ? new JSONObject() : params;
        if (params_for_special != null) {
            JsonUtil.put(p, "params_for_special", params_for_special);
        }
        AppLog.onEventV3(event, p);
    }

    public static void onEventV3BackgroundThread(final String event, final String... keyValues) {
        new Thread(() -> onEventV3(event, keyValues), "applog-event").start();
    }

    public static void onEventV3BackgroundThread(final String event, final JSONObject params) {
        new Thread(() -> onEventV3(event, params), "applog-event").start();
    }
}
