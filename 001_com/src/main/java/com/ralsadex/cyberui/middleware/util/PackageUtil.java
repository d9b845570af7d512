package com.ralsadex.cyberui.middleware.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.ralsadex.cyberui.middleware.activitystack.ActivityStackHelper;

import java.io.File;
import java.util.List;

/**
 * Which app and activity are in front. The system's task list answers first; where it gives none,
 * the launcher's own resumed activity counts, and else the package the TV system names in
 * persist.sys.foregroundapp.
 */
public class PackageUtil {
    private static final String TV_PACKAGE = "com.ralsadex.tv";
    private static final String[] GUARD_PACKAGES = {"com.ralsadex.tvweishi", "com.ralsadex.guard"};

    /** The component of the activity in front, or null when it is not known. */
    private static ComponentName getTopComponent(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity;
            }
        } catch (RuntimeException e) {
            Logger.e("PackageUtil", Logger.getStackTraceString(e));
        }
        Activity top = getResumedInnerActivity();
        return top == null ? null : top.getComponentName();
    }

    private static Activity getResumedInnerActivity() {
        Activity top = ActivityStackHelper.getInstance().getInnerTopActivty();
        if (top instanceof LifecycleOwner && ((LifecycleOwner) top).getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.RESUMED)) {
            return top;
        }
        return null;
    }

    public static String getTopPackage(Context context) {
        ComponentName top = getTopComponent(context);
        if (top != null) {
            return top.getPackageName();
        }
        return MSystemProperties.getInstance().get("persist.sys.foregroundapp", "");
    }

    /** True when the launcher is the app in front. */
    public static boolean isTopPackage() {
        Context context = ContextUtil.getContext();
        return context.getPackageName().equals(getTopPackage(context));
    }

    public static boolean isForeground(Context context) {
        return context.getPackageName().equals(getTopPackage(context));
    }

    /** True when the launcher's activity of that class is resumed on top. */
    public static boolean isInnerActivityResume(String className) {
        Activity top = getResumedInnerActivity();
        return top != null && top.getClass().getName().equals(className);
    }

    /** True when one of the components is the activity in front. */
    public static boolean isAppResumed(ComponentName[] components) {
        ComponentName top = getTopComponent(ContextUtil.getContext());
        if (top != null) {
            for (ComponentName c : components) {
                if (top.equals(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the TV app is in front. */
    public static boolean isTVActivity() {
        return TV_PACKAGE.equals(getTopPackage(ContextUtil.getContext()));
    }

    /** The installed system guard app, or null when there is none. */
    public static String findTGuard(Context context) {
        for (String pkg : GUARD_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return pkg;
            } catch (PackageManager.NameNotFoundException ignored) {
                // try the next one
            }
        }
        return null;
    }

    /** {code size, data size} of an installed package in bytes; zeros when it is not installed. */
    public static long[] getApplicationSize(Context context, PackageManager pm, String packageName) {
        long[] size = new long[2];
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            size[0] = new File(info.sourceDir).length();
            size[1] = sizeOf(new File(info.dataDir));
        } catch (Exception e) {
            Logger.e("PackageUtil", Logger.getStackTraceString(e));
        }
        return size;
    }

    private static long sizeOf(File f) {
        File[] children = f.listFiles();
        if (children == null) {
            return f.length();
        }
        long total = 0;
        for (File c : children) {
            total += sizeOf(c);
        }
        return total;
    }
}
