/*
 * Callback for mini-launcher download results: success carries a code and package name, and
 * failure carries a code, reason, package and local path.
 */
package com.ralsadex.cyberui.downloadplatform;

/**
 * 说明：
 * 监听minilauncher的下载回调
 **/
public interface MiniLauncherDownloadCallback {
    String SPACE_ERROR = "space_error";
    String NETWORK_ERROR = "net_error";

    void downloadSuccess(int errCode, String packageName);

    void downloadFailed(int errCode, String reason, String appPackageName, String localPath);
}
