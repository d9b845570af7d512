/*
 * Looks up an app's display label by package name through PackageManager. A null or empty name, a
 * missing manager or context, or any lookup failure yields an empty string instead of null or an
 * exception. The Context overload only obtains the PackageManager and delegates.
 */
package com.ralsadex.cyberui.apputil.application.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppTitleUtils {

    public static String getApplicationName(PackageManager pm, String packageName) {
        if (packageName == null || TextUtils.isEmpty(packageName) || pm == null) {
            return "";
        }

        try {

            // An unknown package throws here; the catch below turns that into "".
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // The label may be any CharSequence, so it is converted to a String here.
            return pm.getApplicationLabel(appInfo).toString();
        } catch (Exception e) {
            return "";
        }

    }


    public static String getApplicationName(Context context, String packageName) {
        if (packageName == null || TextUtils.isEmpty(packageName) || context == null) {
            return "";
        }

        try {

            PackageManager pm = context.getPackageManager();
            return getApplicationName(pm, packageName);
        } catch (Exception e) {
            return "";
        }

    }
}
