/*
 * Finds the name of the current process. On API 28 and later it asks Application.getProcessName.
 * Earlier releases match this pid against ActivityManager's running processes, and the package
 * name is the fallback.
 */
package com.ralsadex.ff.component.utils.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public final class ProcessUtils {

    private ProcessUtils() {
    }

    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Reached when the service or the list is missing, or when no entry has this pid; the
        // package name is also the name of the app's default process.
        return Utils.getApp().getPackageName();
    }
}
