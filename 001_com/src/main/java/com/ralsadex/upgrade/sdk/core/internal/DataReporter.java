/*
 * Sends usage events to the DataReport analytics library. Each report method builds a string map
 * that carries a method code from 1 to 6, the duration, the result data, and the caller's package
 * and version from SDKConst. It passes the map to sendReport, which adds the SDK's own identity
 * through BaseDataInfo. A static isDataReport flag gates every report. init3, an instance method
 * reached through getInstance, sets that flag and initializes DataReport with a Context. Any
 * Exception or NoClassDefFoundError during init or send clears the flag, and from then on each
 * report method only logs.
 */
package com.ralsadex.upgrade.sdk.core.internal;

import android.content.Context;

import bi.com.tcl.bi.BaseDataInfo;
import bi.com.tcl.bi.DataReport;

import com.ralsadex.upgrade.sdk.core.uitl.LogUtil;

import java.util.HashMap;

class DataReporter {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile DataReporter instance;
    /**
     * Starts true, so report calls made before init3 still reach sendReport; once cleared by a
     * failure, nothing in this class sets it back except another init3 call.
     */
    private static boolean isDataReport = true;


    /**
     * Checks twice: the outer check skips locking once the instance exists, and the inner check
     * stops two racing threads from each creating one.
     */
    public static DataReporter getInstance(){
        if (instance == null) {
            synchronized (DataReporter.class) {
                if (instance == null) {
                    instance = new DataReporter();
                }
            }
        }
        return instance;
    }


    /**
     * Method code "1"; the duration is turned into a string by concatenation, so 250 becomes
     * "250", and result goes into the map as given, null included.
     */
    public static void reportQueryUpdateInfo(long duration, String result) {
        LogUtil.d("reportQueryUpdateInfo isDataReport:" + isDataReport);
        if(isDataReport){
            LogUtil.d("reportQueryUpdateInfo :" + duration + ",+ data" + result);
            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put("type", "UT_3CE3F05819");
            reportMap.put("method", "1");
            reportMap.put("duration", "" + duration);
            reportMap.put("data", result);
            reportMap.put("callerPackage", SDKConst.getCallerPkg());
            reportMap.put("callerVersion", "" + SDKConst.getCallerVersion());
            sendReport(reportMap);
        }
    }

    /**
     * Same map shape as the other report methods, with method code "2"; all six share one type
     * value, so only the method field tells the events apart.
     */
    public static void reportStartDownload(long duration, String result) {
        LogUtil.d("reportStartDownload isDataReport:" + isDataReport);
        if(isDataReport){
            LogUtil.d("reportStartDownload :" + duration + ",+ data" + result);
            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put("type", "UT_3CE3F05819");
            reportMap.put("method", "2");
            reportMap.put("duration", "" + duration);
            reportMap.put("data", result);
            reportMap.put("callerPackage", SDKConst.getCallerPkg());
            reportMap.put("callerVersion", "" + SDKConst.getCallerVersion());
            sendReport(reportMap);

        }
    }

    /**
     * Method code "3"; otherwise identical to the other report methods.
     */
    public static void reportInstallWithTaskId(long duration, String result) {
        LogUtil.d("reportInstallWithTaskId isDataReport:" + isDataReport);
        if(isDataReport){
            LogUtil.d("reportInstallWithTaskId :" + duration + ",+ data" + result);
            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put("type", "UT_3CE3F05819");
            reportMap.put("method", "3");
            reportMap.put("duration", "" + duration);
            reportMap.put("data", result);
            reportMap.put("callerPackage", SDKConst.getCallerPkg());
            reportMap.put("callerVersion", "" + SDKConst.getCallerVersion());
            sendReport(reportMap);

        }
    }

    /**
     * Method code "4"; otherwise identical to the other report methods.
     */
    public static void reportInstallWithPath(long duration, String result) {
        LogUtil.d("reportInstallWithPath isDataReport:" + isDataReport);
        if(isDataReport){
            LogUtil.d("reportInstallWithPath :" + duration + ",+ data" + result);
            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put("type", "UT_3CE3F05819");
            reportMap.put("method", "4");
            reportMap.put("duration", "" + duration);
            reportMap.put("data", result);
            reportMap.put("callerPackage", SDKConst.getCallerPkg());
            reportMap.put("callerVersion", "" + SDKConst.getCallerVersion());
            sendReport(reportMap);

        }
    }

    /**
     * Method code "5"; otherwise identical to the other report methods.
     */
    public static void reportQuerySelfUpdateInfo(long duration, String result) {
        LogUtil.d("reportQuerySelfUpdateInfo isDataReport:" + isDataReport);
        if(isDataReport){
            LogUtil.d("reportQuerySelfUpdateInfo :" + duration + ",+ data" + result);
            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put("type", "UT_3CE3F05819");
            reportMap.put("method", "5");
            reportMap.put("duration", "" + duration);
            reportMap.put("data", result);
            reportMap.put("callerPackage", SDKConst.getCallerPkg());
            reportMap.put("callerVersion", "" + SDKConst.getCallerVersion());
            sendReport(reportMap);

        }
    }

    /**
     * Method code "6"; otherwise identical to the other report methods.
     */
    public static void reportStartUpdateSelf(long duration, String result) {
        LogUtil.d("reportStartUpdateSelf isDataReport:" + isDataReport);
        if(isDataReport){
            LogUtil.d("reportStartUpdateSelf :" + duration + ",+ data" + result);
            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put("type", "UT_3CE3F05819");
            reportMap.put("method", "6");
            reportMap.put("duration", "" + duration);
            reportMap.put("data", result);
            reportMap.put("callerPackage", SDKConst.getCallerPkg());
            reportMap.put("callerVersion", "" + SDKConst.getCallerVersion());
            sendReport(reportMap);

        }
    }

    /**
     * Wraps the event map with fixed project, user and channel values plus the SDK name, package
     * and version code, the last stringified like the duration.
     */
    private static void sendReport(HashMap<String, String> map){
        try {
            BaseDataInfo baseDataInfo = new BaseDataInfo();
            baseDataInfo.setProjectId("YOUR_PROJECT_ID");

            baseDataInfo.setUserId("YOUR_USER_ID");
            baseDataInfo.setChannel("app_store");
            baseDataInfo.setAppName(SDKConst.getSDKName());
            baseDataInfo.setAppPackage(SDKConst.getSDKPkg());
            baseDataInfo.setAppVersionName(SDKConst.getSDKVersionName());
            baseDataInfo.setAppVersionCode("" + SDKConst.getSDKVersionCode());
            // The catch below also takes NoClassDefFoundError, so a missing analytics class at
            // runtime lands there instead of propagating to the caller.
            DataReport.custReportByCustValue(map, baseDataInfo);
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
            // After one failed send, every later report call only logs and skips sending.
            isDataReport = false;
        }
    }

    /**
     * The flag is stored before initializing; passing false skips DataReport.init entirely, and a
     * failing init clears the flag just as a failed send does.
     */
    public void init3(Context context, boolean isDataReport) {
        DataReporter.isDataReport = isDataReport;
        if(isDataReport) {
            try {
                DataReport.setContext(context).init();
            } catch (Exception | NoClassDefFoundError e) {
                e.printStackTrace();
                DataReporter.isDataReport = false;
            }
        }
    }
}
