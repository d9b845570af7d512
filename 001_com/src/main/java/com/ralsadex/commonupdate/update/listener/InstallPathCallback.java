package com.ralsadex.commonupdate.update.listener;

/**
 * Installs the downloaded apk itself instead of the SDK.
 */
public interface InstallPathCallback {
    void onStartInstall(int updateMode, String apkPath);
}
