/*
 * Groups a target package name with its app info, a download-in-progress flag and a weakly held
 * download callback. Only appInfo and the flag can change after construction.
 */
package com.ralsadex.appmarket2;

import com.ralsadex.cyberui.bean.AppInfo;
import com.ralsadex.cyberui.platform.IAppStorePlatform;

import java.lang.ref.WeakReference;

//封装一个数据类
public class TargetAppBean {
    private String packageName;
    /**
     * Because the reference is weak, the callback can be collected while this object still exists,
     * so get() may return null.
     */
    private WeakReference<IAppStorePlatform.DownloadCallback> callback;
    /**
     * Starts false and changes only through setDownLoading.
     */
    private boolean isDownLoading = false;
    private AppInfo appInfo;

    public TargetAppBean(String packageName, WeakReference<IAppStorePlatform.DownloadCallback> callback, AppInfo appInfo) {
        this.packageName = packageName;
        this.callback = callback;
        this.appInfo = appInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public WeakReference<IAppStorePlatform.DownloadCallback> getCallback() {
        return callback;
    }

    public void setDownLoading(boolean downLoading) {
        isDownLoading = downLoading;
    }

    public boolean isDownLoading() {
        return isDownLoading;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public String toString() {
        // Leaves appInfo out and prints the WeakReference object rather than the callback it
        // holds.
        return "TargetAppBean{" +
                "packageName='" + packageName + '\'' +
                ", callback=" + callback +
                ", isDownLoading=" + isDownLoading +
                '}';
    }
}
