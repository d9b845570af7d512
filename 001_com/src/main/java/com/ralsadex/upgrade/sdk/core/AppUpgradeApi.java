package com.ralsadex.upgrade.sdk.core;

import android.content.Context;

import com.ralsadex.upgrade.sdk.core.internal.AppUpgradeApiImpl;

/**
 * The upgrade SDK: asks the system's app-upgrade service for updates, and has it download and
 * install them (an app's own update, or another app's).
 */
public interface AppUpgradeApi {
    void init(Context context, String appId);

    void release();

    boolean isAvailable();

    void setChannelCode(String channelCode);

    void setDataReport(boolean dataReport);

    void setDebugMode(boolean debugMode);

    void queryUpdateInfo(QueryRequest request, QueryCallback callback);

    void querySelfUpdateInfo(QuerySelfRequest request, QueryCallback callback);

    void startDownload(DownloadRequest request, DownloadCallback callback);

    void installWithTaskId(InstallWithTaskIdRequest request, InstallCallback callback);

    void installAPKWithPath(InstallWithPathRequest request, InstallCallback callback);

    void startSelfUpdate(StartSelfUpdateRequest request, UpdateCallback callback);

    /** Query, download and install of another app, one step after the other. */
    void update(String packageName, UpdateCallback callback);

    /** Query, download and install of the caller itself. */
    void selfUpdate(String channelCode, UpdateCallback callback);

    class Factory {
        public static AppUpgradeApi create() {
            return new AppUpgradeApiImpl();
        }
    }
}
