package com.ralsadex.commonupdate.update.listener;

import com.ralsadex.upgrade.sdk.core.QueryResult;

/**
 * What an app that draws its own update screen hears: each step of the check, the download and
 * the install, and the errors.
 */
public interface ICustomUIListener {
    void isRunning(int status);

    void onStartRequest();

    void onRequestSuccess(QueryResult.UpdateInfo updateInfo);

    void onShowUpdateDialog(boolean mandatory, String description);

    void onSilenceUpdateStart();

    void onStartDownload(int updateMode, boolean supportCancel);

    void onDownloadProgress(int updateMode, int progress);

    void onDownloadComplete(int updateMode, String apkPath);

    void onDownloadCancel(int updateMode, String apkPath);

    void onStartInstall(int updateMode);

    void onInstallFinish(int updateMode);

    void onError(int errorCode, int updateMode, String apkPath);
}
