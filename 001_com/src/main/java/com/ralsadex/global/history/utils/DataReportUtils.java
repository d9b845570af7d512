/*
 * Builds string maps of event fields for the history screens and hands each map to the BIReporter
 * singleton through one private report method. That method drops null or empty maps with a
 * warning. Each public method sets a fixed type code along with its own keys.
 */
package com.ralsadex.global.history.utils;

import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.mlbase.report.BIReporter;

import java.util.HashMap;

public class DataReportUtils {
    private static final String TAG = "LR_GH_DataReportUtils";

    /**
     * This is the single path to BIReporter; a null or empty map is logged and not sent.
     */
    private static void report(HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            Logger.w(TAG, "report params is null or empty");
            return;
        }
        BIReporter.getSingleton().report(params);
    }

    public static void reportGlobalHistoryShow(String fromPackageName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "3919C390DA");
        params.put("historyStatusType", "fromPackage");
        // A null package name is sent as "", so the field is always present.
        params.put("historyFromApp", TextUtils.isEmpty(fromPackageName) ? "" : fromPackageName);
        // Show events always carry zero use times; only reportGlobalHistoryDismiss sends measured
        // values.
        params.put("appUseTime", "0");
        params.put("movieUseTime", "0");
        report(params);
    }

    /**
     * Both use-time strings go into the map exactly as passed, including null.
     */
    public static void reportGlobalHistoryDismiss(String appUseTime, String videoUseTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "3919C390DA");
        params.put("historyStatusType", "useTime");
        params.put("historyFromApp", "globalhistory");
        params.put("appUseTime", appUseTime);
        params.put("movieUseTime", videoUseTime);
        report(params);
    }

    /**
     * All three arguments are stored unchanged under their keys.
     */
    public static void reportFocusOrClick(String type, String eventName, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "3E30F083C1");
        params.put("historyEventType", type);
        params.put("historyType", eventName);
        params.put("historyEventPosition", id);
        report(params);
    }

    public static void reportTabShow(String tabName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "31AD226581");
        params.put("exposureType", tabName);
        report(params);
    }
}
