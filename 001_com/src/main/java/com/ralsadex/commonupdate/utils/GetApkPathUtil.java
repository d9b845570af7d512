/*
 * Builds the path of the update apk, with the same file name in both places: under the app's
 * external files folder when storage is mounted and that folder exists, else under its internal
 * files folder.
 */
package com.ralsadex.commonupdate.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the downloaded update apk is kept: on the external storage when it is mounted, else in
 * the app's files.
 */
public class GetApkPathUtil {
    private static final String APK_NAME = "commonupdate.apk";

    public static boolean availableMedia() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isUseSDPath(Context context) {
        return availableMedia() && context.getExternalFilesDir(null) != null;
    }

    public static String getSDApkPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // Falls back to the internal folder when the external one is null, so a direct call never
        // builds on a null parent.
        return new File(dir != null ? dir : context.getFilesDir(), APK_NAME).getAbsolutePath();
    }

    public static String getDataApkPath(Context context) {
        return new File(context.getFilesDir(), APK_NAME).getAbsolutePath();
    }

    public static String getAPKPath(Context context) {
        return isUseSDPath(context) ? getSDApkPath(context) : getDataApkPath(context);
    }
}
