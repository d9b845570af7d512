/*
 * Reports whether a package is installed by asking the package manager for its info; a null
 * context, an empty name or an unknown package gives false.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether an app is installed.
 */
public class CheckAppExistUtil {

    public static boolean checkApkExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
