/*
 * Looks up the installed version name of a package by name, returning an empty string when the
 * package is not installed.
 */
package com.ralsadex.mlauncher.subject.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralsadex.cyberui.middleware.util.Logger;

public class VersionUtils {

    private static final String TAG = "VersionUtils";

    public static String getVersionName(Context context, String appPkg) {

        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo info = packageManager.getPackageInfo(appPkg, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, "exception:" + e.getMessage());
            // A missing package gives "", which callers can tell apart from a found package whose
            // versionName is null.
            return "";
        }
    }

}
