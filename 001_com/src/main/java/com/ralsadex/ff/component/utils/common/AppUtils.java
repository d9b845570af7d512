/*
 * Reads version codes of installed packages from the PackageManager of the application that Utils
 * holds; the no-argument form asks about this app itself.
 */
package com.ralsadex.ff.component.utils.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    public static int getAppVersionCode() {
        return getAppVersionCode(Utils.getApp().getPackageName());
    }

    /** The version code of an installed package, -1 when it is not installed. */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(String packageName) {
        try {
            PackageInfo pi = Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            // The int versionCode field is deprecated, hence the suppression on this method.
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
