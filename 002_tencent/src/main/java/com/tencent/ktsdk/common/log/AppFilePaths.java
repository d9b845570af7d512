/*
 * Builds directory paths for crash logs, daily logs, screen captures, logcat dumps, caches and
 * xlog files. The log-related paths extend DailyLogPaths.getLogZipPath, which creates that base
 * folder. Cache and logcat paths use external storage when it is mounted and the app cache dir
 * otherwise, and xlog paths sit in the app files dir. These methods return subfolder paths without
 * creating the subfolders.
 */
package com.tencent.ktsdk.common.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonDeviceUtils;

import java.io.File;
import java.util.ArrayList;

public final class AppFilePaths {

    /**
     * Shared mutable list filled by an instance initializer, holding only CGI and IMAGES out of
     * the CacheType values.
     */
    public static final ArrayList<CacheType> cacheTypes = new ArrayList<CacheType>() {
        {
            add(CacheType.CGI);
            add(CacheType.IMAGES);
        }
    };

    // 日志目录
    public static final String getCrashLogDir(Context context) {
        return DailyLogPaths.getLogZipPath(context) + File.separator + "crashlog";
    }

    // 日报目录
    public static final String getDailyLogDir(Context context) {
        return DailyLogPaths.getLogZipPath(context) + File.separator + "dailylog";
    }

    public static final String getScreenCapDir(Context context) {
        return DailyLogPaths.getLogZipPath(context) + File.separator + "screencap";
    }

    public static final String getLogcatDir(Context context) {
        return getCachePath(context, false) + File.separator + "logcat";
    }

    // 有外部存储时使用外部存储，否则使用应用缓存目录
    public static final String getCachePath(Context context, boolean isAppendCacheDir) {
        // The KTCPUnisdk folder goes under external storage when mounted, otherwise under the app
        // cache dir, and the path is logged on every call.
        String cachePath = null;
        if (CommonDeviceUtils.isSdCardMounted()) {
            cachePath = Environment.getExternalStorageDirectory() + File.separator + "KTCPUnisdk";
        } else {
            cachePath = context.getCacheDir().getAbsolutePath() + File.separator + "KTCPUnisdk";
        }
        CommonLog.info("AppFilePaths", "cachePath:" + cachePath);
        // With the flag set, the result gains a trailing cache segment, for example
        // <external>/KTCPUnisdk/cache.
        if (isAppendCacheDir) {
            cachePath = cachePath + File.separator + "cache";
        }
        return cachePath;
    }

    public static String getXlogDir(String userId, Context context) {
        String cacheDir = "";
        File filesDir = context.getFilesDir();
        // If the files dir is missing, unreadable or unwritable, the method returns an empty path,
        // and XLogWrapper.initLog turns an empty path away.
        if (filesDir != null && filesDir.exists() && filesDir.canRead()
                && filesDir.canWrite()) {
            cacheDir = filesDir.getAbsolutePath() + File.separator + "xlog";
            if (!TextUtils.isEmpty(userId)) {
                // Colons are replaced so that a user id such as a:b maps to the folder xlog/a_b;
                // an empty id leaves the plain xlog folder.
                userId = userId.replaceAll(":", "_");
                cacheDir = cacheDir + File.separator + userId;
            }
        }
        return cacheDir;
    }
}
