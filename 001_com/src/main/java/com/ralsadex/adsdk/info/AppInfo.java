/*
 * Holds an app's name and package name as strings that start empty; each getter also writes the
 * current value to SelfLog before returning it.
 */
package com.ralsadex.adsdk.info;

import com.ralsadex.adsdk.database.SelfLog;

// 常规广告平台
public class AppInfo {
    private final static String TAG = "AppInfo";

    private String mAppName = "";// appname
    private String mPackageName = "";// package

    /**
     * Logs on every call, so reading this in a loop writes one log line per read.
     */
    public String getmAppName() {
        SelfLog.show(TAG, "mAppName = " + mAppName);
        return mAppName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getmPackageName() {
        SelfLog.show(TAG, "mPackageName = " + mPackageName);
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "mAppName='" + mAppName + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                '}';
    }
}
