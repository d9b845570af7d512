/*
 * Static helpers that query the package manager and activity manager: whether a package is
 * installed, whether an intent resolves to an activity or service, and whether a named process is
 * running or in the foreground. A hidden force-stop call is reached by reflection. No method keeps
 * state; each reads the system service it needs and swallows failures into a false or null result,
 * except forceStopProcess, which only logs them.
 */
package com.ralsadex.cyberui.middleware;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;

import java.lang.reflect.Method;
import java.util.List;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * 验证应用是否安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return true为已安装
     */
    public static boolean isInstall(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            // An unknown package makes getPackageInfo throw, which leaves packageInfo null and so
            // gives false; GET_ACTIVITIES only adds activity data, and only non-null matters here.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * Takes package and class from activityInfo when it is set, otherwise from serviceInfo, so
     * info must carry one of the two.
     */
    public static ComponentName getComponentNameFromResolveInfo(ResolveInfo info) {
        ComponentName component;
        if (null != info.activityInfo) {
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        } else {
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        return component;
    }

    /**
     * 判断Activity是否Android注册
     */
    public static boolean isActivityExit(Context context, Intent intent) {
        // A null intent gives false before the package manager is asked; with flags 0,
        // resolveActivity returns null when no activity matches.
        if (null != intent && null != context.getPackageManager().
                resolveActivity(intent, 0))
            return true;
        return false;
    }

    /**
     * 获取应用信息
     */

    public static ResolveInfo getResovleInfo(Context context, Intent intent, String intentType) {

        try {
            if ((null != intent) && null != context) {

                // intentType is compared ignoring case; only "service" uses resolveService, and
                // any other value, including null or "activity", resolves an activity, as both
                // remaining branches make the same call.
                if ("service".equalsIgnoreCase(intentType)) {
                    return context.getPackageManager().resolveService(intent, 0);
                } else
                    if ("activity".equalsIgnoreCase(intentType)) {
                    return context.getPackageManager().resolveActivity(intent, 0);
                } else {
                    return context.getPackageManager().resolveActivity(intent, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when context or intent is null, or when resolution threw.
        return null;
    }

    public static boolean isProcessIsRunning(Context context, String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null || list.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {

            // Matching is exact and case-sensitive on the full process name, and the first match
            // ends the search.
            if (info.processName.equals(processName)) {
                return true;
            }
        }

        return false;
    }

    public static void forceStopProcess(String packageName) {
        try {
            // Uses the application context from ContextUtil instead of a parameter, so it can be
            // called without one.
            ActivityManager am = (ActivityManager) ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            Class<?> activityManger = Class.forName("android.app.ActivityManager");
            // forceStopPackage is not public API, so it is looked up by name; if the lookup fails
            // or the call is refused, the exception is logged and the method returns normally.
            Method forceStopPackage = activityManger.getMethod("forceStopPackage", String.class);
            forceStopPackage.invoke(am, packageName);
        } catch (Exception e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }
    }

    public static boolean isAppCurrentOnTop(Context context, String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null || list.size() == 0) {
            return false;
        }
        boolean res = false;
        // The loop does not stop at a match, so the result is true if any entry with this name has
        // foreground importance.
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(processName) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                res = true;
            }
        }
        Logger.d(TAG, "isAppCurrentOnTop : res == " + res);
        return res;
    }
}
