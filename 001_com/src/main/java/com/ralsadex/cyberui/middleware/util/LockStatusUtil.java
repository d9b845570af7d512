/*
 * Decides whether to raise a child-lock screen and launches it. checkLockStatus reads a system
 * property holding the current lock state, then prefers the guard service when a service in
 * com.ralsadex.guard answers its action, and falls back to the lockview activity action otherwise;
 * with neither present nothing is launched. Both launchers follow one rule: entering "child" mode
 * while unlocked sends startChildMode, leaving it while locked sends exitChildMode, and the return
 * value tells whether anything was launched.
 */
package com.ralsadex.cyberui.middleware.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public class LockStatusUtil {
    private static final String TAG = "childMode";

    /**
     * 检测儿童锁的弹出
     */
    public static boolean checkLockStatus(Context context, String modeName, boolean isUpgrading) {
        Log.d(TAG, "modeName=" + modeName);
        // 标志为false时直接返回
        if (!isUpgrading) {
            Log.d(TAG, "is com.ralsadex.tvweishi jump.");
            return false;
        }
        // The lock state defaults to "false" when the property is unset; only "true" or "false",
        // compared without case, can lead to a launch later.
        String childLockInit = MSystemProperties.getInstance().get("persist.tcl.tvweishi.lockview", "false");
        Log.d(TAG, "childLockInit=" + childLockInit);
        // The guard check runs first, so when both are installed the lockview activity is never
        // used.
        if (isTGuardPasswordExisted(context)) {
            return startTGuardServiceLock(context, modeName, childLockInit);
        } else if (isTVWeishiActionExisted(context)) {
            return startTVWeishiLock(context, modeName, childLockInit);
        }
        return false;
    }

    /**
     * A null or non-"child" modeName takes the exit branch: mode "normal" with state "true" sends
     * exitChildMode, while "child" with state "true" launches nothing and returns false.
     */
    private static boolean startTVWeishiLock(Context context, String modeName, String childLockInit) {
        Log.d(TAG, "startTVWeishiLock: childLockInit " + childLockInit);
        boolean isOpenLock = false;
        if ("child".equalsIgnoreCase(modeName)) {
            if ("false".equalsIgnoreCase(childLockInit)) {
                isOpenLock = true;
                Log.d(TAG, "will enter tvweishi startChildMode");
                Intent intent = new Intent("com.ralsadex.tvweishi.intent.action.lockview");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity be called from a non-Activity context
                // such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The guard-service path sends the same three extras: the caller's package, the
                // enter or exit type, and the mode.
                intent.putExtra("packageName", context.getPackageName());
                intent.putExtra("type", "startChildMode");
                intent.putExtra("modeName", modeName);
                Log.d(TAG, "startActivity: intent " + intent);
                context.startActivity(intent);
            }
        } else {
            if ("true".equalsIgnoreCase(childLockInit)) {
                isOpenLock = true;
                Log.d(TAG, "will enter tvweishi exitChildMode");
                Intent intent = new Intent("com.ralsadex.tvweishi.intent.action.lockview");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName", context.getPackageName());
                intent.putExtra("type", "exitChildMode");
                intent.putExtra("modeName", modeName);
                Log.d(TAG, "startActivity: intent " + intent);
                context.startActivity(intent);
            }
        }
        return isOpenLock;
    }

    /**
     * Matches an activity for the lockview action in any package, unlike the guard check, which
     * also requires the service to come from one specific package.
     */
    private static boolean isTVWeishiActionExisted(Context context) {
        boolean existed = isActionExisted(context, "com.ralsadex.tvweishi.intent.action.lockview");
        Log.d(TAG, "isTVWeishiActionExisted: " + existed);
        return existed;
    }

    /**
     * Applies the same decision table as startTVWeishiLock, but pins the intent to
     * com.ralsadex.guard with setPackage and delivers it through startService instead of
     * startActivity.
     */
    private static boolean startTGuardServiceLock(Context context, String modeName, String childLockInit) {
        Log.d(TAG, "startTGuardServiceLock: childLockInit " + childLockInit);
        boolean isOpenLock = false;
        if ("child".equalsIgnoreCase(modeName)) {//儿童模式
            if ("false".equalsIgnoreCase(childLockInit)) {//未处于锁定状态,弹出锁
                isOpenLock = true;
                Log.d(TAG, "will enter tvweishi startChildMode");
                Intent intent = new Intent("com.ralsadex.guard.intent.action.ChildrenAidlService");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.ralsadex.guard");
                intent.putExtra("packageName", context.getPackageName());
                intent.putExtra("type", "startChildMode");
                intent.putExtra("modeName", modeName);
                Log.d(TAG, "startService: intent " + intent);
                context.startService(intent);
            }
        } else {//非儿童模式
            if ("true".equalsIgnoreCase(childLockInit)) {//处于锁定状态,弹出锁
                isOpenLock = true;
                Log.d(TAG, "will enter tvweishi exitChildMode");
                Intent intent = new Intent("com.ralsadex.guard.intent.action.ChildrenAidlService");
                intent.setPackage("com.ralsadex.guard");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName", context.getPackageName());
                intent.putExtra("type", "exitChildMode");
                intent.putExtra("modeName", modeName);
                Log.d(TAG, "startService: intent " + intent);
                context.startService(intent);
            }
        }
        return isOpenLock;
    }

    /**
     * True only if a service from com.ralsadex.guard handles the action. Services in other packages
     * answering the same action are ignored, and any exception counts as false.
     */
    public static boolean isTGuardPasswordExisted(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.ralsadex.guard.intent.action.ChildrenAidlService");
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_SERVICES);
            if (resolveInfos != null) {
                for (ResolveInfo info : resolveInfos) {
                    // Null entries and entries without serviceInfo are skipped, so they do not
                    // stop the search.
                    if (info != null && info.serviceInfo != null && "com.ralsadex.guard".equals(info.serviceInfo.packageName)) {
                        Log.d(TAG, "isTGuardPasswordExisted: true");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isTGuardPasswordExisted: false");
        return false;
    }

    /**
     * Despite the parameter name, the value is used as an intent action. MATCH_DEFAULT_ONLY limits
     * matches to activities whose filters include CATEGORY_DEFAULT; an empty result or any
     * exception returns false.
     */
    public static boolean isActionExisted(Context context, String packagename) {
        Log.d(TAG, "isActionExisted: context " + context+",action "+packagename);
        try {
            Intent intent = new Intent();
            intent.setAction(packagename);
            List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return resolveInfo.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
