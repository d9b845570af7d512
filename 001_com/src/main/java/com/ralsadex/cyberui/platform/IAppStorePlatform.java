/*
 * Declares what each app-store platform offers the launcher: starting, stopping and deleting
 * downloads by package name, registering a per-package DownloadCallback and naming itself.
 * DownloadCallback reports progress, download and install success, failure, start, retry and query
 * results, each tagged with an int type.
 */
package com.ralsadex.cyberui.platform;

import android.content.Context;

import com.ralsadex.cyberui.bean.AppInfo;

public interface IAppStorePlatform {
    void startDownload(Context context, String packageName,boolean check);

    void stopDownload(String packageName);

    void stopAndDeleteDownload(String packageName);

    void setDownloadCallback(String packageName,DownloadCallback callback);

    String platformName();
    public interface DownloadCallback{

        void onDownloadChanged(int mType, long mProgress);

        void onDownloadSuccess(int mType, String fileName);

        void onInstallSuccess(int mType, String packageName);

        void onDownloadFailed(int mType , String packageName ,String cause,boolean... update);

        void onStart(int mType,String packageName);

        void onTryDownLoad(int mType, String packageName);

        void onQuerySuccess(AppInfo entity);
    }

}
