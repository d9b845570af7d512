package com.ralsadex.commonupdate.http.listener;

/**
 * Progress and end of the download of an update.
 */
public interface IDownloadInfoListener {
    void downloadProgress(int reqType, int progress);

    /** Returns whether the apk was taken for install. */
    boolean downloadComplete(int reqType, String apkPath);

    void downloadError(int reqType, String state, String errorMsg);

    void downloadTimeout(int reqType, String state);

    void cancelDownloaded(int reqType, String apkPath);

    void startInstallServiceFailed(int reqType, String msg);
}
