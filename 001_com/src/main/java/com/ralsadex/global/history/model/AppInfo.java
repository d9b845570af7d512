/*
 * Mutable holder for one app entry: its display name, package name, activity name and icon bitmap.
 * Every field starts null and the setters store values without checks, so readers must allow null
 * for any field not yet set.
 */
package com.ralsadex.global.history.model;

import android.graphics.Bitmap;

/** An installed app of the app history, as the history window shows it. */
public class AppInfo {
    private String appName;
    private String appPackageName;
    private String activityName;
    /**
     * The setter keeps the caller's bitmap reference, so this entry holds that bitmap in memory
     * for as long as the entry lives.
     */
    private Bitmap appIcon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }
}
