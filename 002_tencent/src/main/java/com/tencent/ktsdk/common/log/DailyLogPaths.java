/*
 * Resolves the SDK's daily-log folders under a storage root and creates each folder on demand. The
 * root is external storage when it is mounted and writable, and the app files dir otherwise. Every
 * path ends in UniSDK plus a package-derived suffix, which getStorageRoot recomputes on each call.
 */
package com.tencent.ktsdk.common.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tencent.ktsdk.common.common.CommonDeviceUtils;

import java.io.File;

public class DailyLogPaths {

    /**
     * Written by getStorageRoot and read by the path builders right after they call it, so it
     * matches the context passed in.
     */
    private static String packageSuffix = "";

    public static String getStorageRoot(Context context) {
        File dir = context.getFilesDir();
        File mSDPath = null;
        try {
            if (CommonDeviceUtils.isSdCardMounted()) {
                mSDPath = Environment.getExternalStorageDirectory();
                if (!mSDPath.canWrite()) {
                    mSDPath = dir;
                }
            } else {
                mSDPath = dir;
            }
        } catch (Exception e) {
            // Any failure while probing external storage falls back to the app files dir.
            mSDPath = dir;
            e.printStackTrace();
        }
        // Dots are removed and the name is lowercased, so com.Example.App gives _comexampleapp.
        packageSuffix = "_" + context.getPackageName().replace(".", "").toLowerCase();
        return mSDPath.getAbsolutePath();

    }


    /**
     * @return 专门用来存放日志，以UniSDKxxxx为名字的路径
     */
    public static String getLogZipPath(Context context) {
        // The concatenation is evaluated left to right, so getStorageRoot sets packageSuffix
        // before it is appended.
        String root = getStorageRoot(context) + "/vrom/dailylog" + File.separator + "UniSDK" + packageSuffix;

        File file = new File(root);
        if (!file.exists()) {
            // The result of mkdirs is not checked, and the path is returned either way.
            file.mkdirs();
        }
        Log.i("DailyLogUtil", "getLogZipPath, path=" + root);
        return root;
    }

    public static String getUniSdkDir(Context context) {
        String root = getStorageRoot(context) + "/vrom/dailylog" + File.separator + "UniSDK" + packageSuffix;

        File file = new File(root);
        if (!file.exists()) {
            file.mkdirs();
        }
        return root;
    }

    public static String getDailyLogDir(Context context) {
        // Builds on the same base as getLogZipPath, so this matches AppFilePaths.getDailyLogDir,
        // except that here the folder is created.
        String root = getUniSdkDir(context) + "/dailylog";

        File file = new File(root);
        if (!file.exists()) {
            file.mkdirs();
        }
        return root;
    }

    public static String getCrashLogDir(Context context) {
        String root = getUniSdkDir(context) + "/crashlog";

        File file = new File(root);
        if (!file.exists()) {
            file.mkdirs();
        }
        Log.i("DailyLogUtil", "getCrashLogPath, path=" + root);
        return root;
    }

}
