/*
 * Reports update-plan events to the DataReport analytics library as string maps. init decides
 * whether reporting is on and turns it off again if the library fails to start or is missing at
 * runtime. Each static report method checks that one static flag, builds a map with a type code
 * and reportFrom "2", and passes it to sendCustomReport, which adds fixed app metadata. A failed
 * send also clears the flag, so init must run before any report is sent and again after a failure.
 */
package com.ralsadex.commonupdate.utils;

import android.content.Context;

import bi.com.tcl.bi.BaseDataInfo;
import bi.com.tcl.bi.DataReport;

import java.util.HashMap;

public class UpdateSelfDataReporter {
    private static final String TAG = LogHelper.makeLogTag(UpdateSelfDataReporter.class);

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static UpdateSelfDataReporter sInstance;

    /**
     * Static and shared by init and the static report methods; it starts false, so reports made
     * before init are only logged.
     */
    private static boolean isDataReport = false;

    /**
     * The instance holds no state of its own; it exists so init can be called on it, while the
     * flag it sets is static.
     */
    public static UpdateSelfDataReporter getInstance() {
        if (sInstance == null) {
            synchronized (UpdateSelfDataReporter.class) {
                if (sInstance == null) {
                    sInstance = new UpdateSelfDataReporter();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, boolean isReport) {
        LogHelper.d(TAG, "init isDataReport:" + isReport);
        // Calling init again with false turns reporting off for all later reports.
        isDataReport = isReport;
        if (isDataReport) {
            try {
                DataReport.setContext(context).init();
            } catch (Exception | NoClassDefFoundError e) {
                e.printStackTrace();
                // NoClassDefFoundError is caught as well, so a missing DataReport class disables
                // reporting instead of crashing the caller.
                isDataReport = false;
            }
        }
    }

    /**
     * A new BaseDataInfo with the same fixed metadata is built on each send; only customValue
     * differs between reports.
     */
    private static void sendCustomReport(HashMap<String, String> customValue) {
        try {
            BaseDataInfo baseDataInfo = new BaseDataInfo();
            baseDataInfo.setProjectId("YOUR_PROJECT_ID");
            baseDataInfo.setUserId("YOUR_USER_ID");
            baseDataInfo.setChannel("app_store");
            baseDataInfo.setAppName("app_update_sdk");
            baseDataInfo.setAppPackage("com.ralsadex.app.update.sdk");
            baseDataInfo.setAppVersionName("1.1.2");
            baseDataInfo.setAppVersionCode("112");
            DataReport.custReportByCustValue(customValue, baseDataInfo);
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
            // One failed send disables every later report in the process until init runs again.
            isDataReport = false;
        }
    }

// ------self plan report ------

    /**
     * Call API getSelfPlan get failed and report
     *
     * @param result error message and code
     */
    public static void getSelfPlanErrorReport(String result) {
        // Logged whether or not reporting is on, so disabled reports still leave a trace in the
        // log.
        LogHelper.d(TAG, "getSelfPlanErrorReport isDataReport:" + isDataReport);
        if (isDataReport) {
            LogHelper.d(TAG, "getSelfPlanErrorReport :" + result);
            HashMap<String, String> customValue = new HashMap<>();
            customValue.put("type", "UT_300B170B04");
            // duration is always sent as "1" for this event.
            customValue.put("duration", "1");
            // The caller's result string is sent unchanged under "data".
            customValue.put("data", result);
            customValue.put("reportFrom", "2");
            sendCustomReport(customValue);
        }
    }

    /**
     * Call API getSelfPlan get update info , report callerPackage and taskId
     *
     * @param callerPackageName the package name of the caller
     */
    public static void reportGetSelfPlanSuccess(String callerPackageName,
                                                String taskId,
                                                String callerName,
                                                String callerVersionCode,
                                                String callerVersionName) {
        LogHelper.d(TAG, "reportGetSelfPlanSuccess isDataReport:" + isDataReport + ",taskId:" + taskId);
        if (isDataReport) {
            LogHelper.d(TAG, "reportGetSelfPlanSuccess callerPkg:" + callerPackageName + ",taskId:" + taskId);
            HashMap<String, String> customValue = new HashMap<>();
            customValue.put("type", "341CC39DD2");
            customValue.put("taskId", taskId);
            customValue.put("callerPackage", callerPackageName);
            customValue.put("callerName", callerName);
            customValue.put("callerVersionCode", callerVersionCode);
            customValue.put("callerVersionName", callerVersionName);
            // Both report methods tag their events with reportFrom "2".
            customValue.put("reportFrom", "2");
            sendCustomReport(customValue);
        }
    }

}
