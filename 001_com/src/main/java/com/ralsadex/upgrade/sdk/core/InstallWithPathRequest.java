package com.ralsadex.upgrade.sdk.core;

/**
 * Asks the upgrade service to install a downloaded apk file.
 */
public class InstallWithPathRequest {
    private String packageName;
    private String apkPath;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    @Override
    public String toString() {
        return "InstallWithPathRequest{" + packageName + ", " + apkPath + "}";
    }
}
