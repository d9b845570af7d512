package com.ralsadex.app.upgrade.service;

/**
 * Stand-in for the app-upgrade service's update entry (its AIDL parcelable; the upgrade service is
 * another program, not on this machine): what the service says about one app.
 */
public class AppUpgradeInfo {
    private String packageName;
    private long versionCode;
    private String versionName;
    private int updateMode;
    private String updateInfo;
    private long taskId;
    private String icon;

    public String getPackageName() {
        return packageName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getIcon() {
        return icon;
    }
}
