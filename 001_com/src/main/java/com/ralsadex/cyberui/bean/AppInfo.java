/*
 * Holds one app's package, name, icon url and version as an app store platform reported them. The
 * data is copied from either an upgrade-service QueryResult.UpdateInfo or a ThirdAppInfo, each
 * setting its own platform code. The no-argument constructor plus setters builds one by hand;
 * platform then stays 0, as it has no setter.
 */
package com.ralsadex.cyberui.bean;

import com.ralsadex.appmarket2.thirdParty.ThirdAppInfo;
import com.ralsadex.upgrade.sdk.core.QueryResult;

/**
 * An app as an app store platform found it: name, icon, version, and the platform's code
 * (AppStorePlatformFactory: 4 the upgrade service, 2 the app store).
 */
public class AppInfo {
    private String packageName;
    private String appName;
    private String iconUrl;
    private long versionCode;
    private String versionName;
    private int platform;

    public AppInfo() {
    }

    /**
     * The upgrade service's result gives no app name, so appName stays null.
     */
    public AppInfo(QueryResult.UpdateInfo updateInfo) {
        packageName = updateInfo.getPackageName();
        iconUrl = updateInfo.getIcon();
        versionCode = updateInfo.getVersionCode();
        versionName = updateInfo.getVersionName();
        platform = 4;
    }

    public AppInfo(ThirdAppInfo thirdAppInfo) {
        packageName = thirdAppInfo.getPackageName();
        appName = thirdAppInfo.getAppName();
        iconUrl = thirdAppInfo.getPicUrl();
        versionCode = thirdAppInfo.getVersionCode();
        versionName = thirdAppInfo.getVersionName();
        platform = 2;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getPlatform() {
        return platform;
    }

    @Override
    public String toString() {
        // Example: an upgrade-service result for "pkg" with version "1.2" and code 12 prints
        // "AppInfo{pkg, null, 1.2(12), platform 4}".
        return "AppInfo{" + packageName + ", " + appName + ", " + versionName + "(" + versionCode + "), platform "
                + platform + "}";
    }
}
