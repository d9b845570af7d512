/*
 * Static helpers for launching and tracking apps on the TV launcher. A start listener registered
 * with AppHelper reacts to parse, upgrade-check and start events: it switches the TV storage
 * source, counts launches per class, and records a launch history capped at 100 entries. Other
 * methods query the PackageManager for install state, icons, launcher activities and version
 * codes, open store detail pages, and delete "apks" update files. Three lazily created SharedData
 * stores (frequency, top position, top weight) are shared static state. Listeners added with
 * addListener are notified when an upgrade is cancelled.
 */
package com.ralsadex.cyberui.apputil.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.apputils.shop.AppUpdateStateListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.R;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.application.entity.IconCache;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.historydb.operate.AppHistoryOperate;
import com.ralsadex.cyberui.historydb.operate.impl.AppHistoryOperateImpl;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.SharedData;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.report.data.ReportConst;
import com.ralsadex.cyberui.tv.TVWinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    public final static String firstPackageName_Settings = "com.ralsadex.mstar.settings";
    public final static String firstActivityName_Settings = "com.ralsadex.mstar.settings.TclSettings";
    public final static String secondPackageName_Settings = "com.ralsadex.settings";
    public final static String secondActivityName_Settings = "com.ralsadex.settings.MainActivity";
    public static final String CURRENT_TOP_WEIGHT_KEY = "current_top_weight_key";
    /**
     * Callbacks that AppHelper invokes once bindAppStartListener has registered this object; the
     * listener keeps no state of its own and works only through the static stores and history
     * database.
     */
    private static final AppHelper.AppStartListener sStartListener = new AppHelper.AppStartListener() {
        @Override
        public void onParsed(Context context, String pkg, String cls, Intent intent) {
            // The storage source is switched unless the package or the class is on one of the two
            // exclusion lists below.
            if (isNeedStorageSource(pkg, cls)) {
                TVWinManager.getInstance(ContextUtil.getContext()).setStorageSource();
            }
        }

        @Override
        public void onCheckUpgraded(Context context, String appId, String clsName, Intent intent) {
            // The count is recorded only for a non-empty appId, but it is keyed by clsName, so
            // launches are tallied per activity class.
            if (isStringNoNull(appId)) {
                updateStartFrequency(context, clsName);
            }
        }

        @Override
        public void onStarted(Context context, String pkg, String cls, Intent intent) {
            // Without a component there is no package or class to build the history key from, so
            // the start is not recorded.
            if (intent == null || intent.getComponent() == null) {
                return;
            }

            Logger.i(TAG, "onStarted:" + pkg + "  -- " + cls + " --- " + intent);

            // Normalises the started class to a launchable one, so a start of a non-launcher
            // activity is stored under the package's first launcher activity; an empty result
            // means the package has no launcher entry and nothing is recorded.
            String activityName = checkAppLaunchClass(intent.getComponent().getPackageName(), intent.getComponent().getClassName());

            Logger.v(TAG, "onStarted:" + pkg + " find launch class is:" + activityName);
            if (TextUtils.isEmpty(activityName)) {
                return;
            }

            Logger.i(TAG, "after check app info: " + intent.getComponent().getPackageName() + " -- " + activityName);

            // History key format "package/class"; getAppInfoFromAppHistory splits it back on "/".
            String name = intent.getComponent().getPackageName() + "/" + activityName;
            AppHistoryOperate history_operate = new AppHistoryOperateImpl();

            String currentPackageName = context.getPackageName();
            // This is a prefix match on the launcher's own package name, so any key beginning with
            // that name is skipped and never written to history.
            if (!TextUtils.isEmpty(currentPackageName) && name.startsWith(currentPackageName)) {
                Logger.i(TAG, "insertOrUpdateAppHistory: current package is launcher");
                return;
            }

            // update ext history
            int id = history_operate.queryAppExist(context, name);
            // -1 means not found; a second, compatibility lookup is tried before the start is
            // treated as a new entry.
            if (id == -1) {
                id = history_operate.queryAppExistCompatible(context, name);
            }
            Logger.w(TAG, "insertOrUpdateAppHistory: id is: $" + id);
            String currentTime = TimeUtil.getCurrentDateTime();
            // Requires the timestamp string to have at least 8 characters, otherwise substring
            // throws.
            String currentTimePre8Bit = currentTime.substring(0, 8);
            HistoryFavoriteBean bean = new HistoryFavoriteBean();
            bean.setReceivedtime(currentTime);
            bean.setReceivedDatetime(currentTimePre8Bit);
            bean.setPackageName(name);
            // An existing row keeps its id and only its times change. A new row is inserted and
            // then the ids that queryAppHistoryMoreThanLimit returns for the limit 100 are
            // deleted, so trimming happens only on inserts.
            if (id != -1) {
                bean.setId(id);
                history_operate.updateAppHistory(context, bean);
            } else {
                history_operate.insertAppHistory(context, bean);
                history_operate.deleteAppHistoryWithIds(context, history_operate.queryAppHistoryMoreThanLimit(context, 100));
            }
        }


        @Override
        public void onUpgradeConfirm(String... value) {
            // The reported count is the number of varargs, so callers decide how many fields are
            // sent.
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                    "3K04ODPIF1",
                    value.length,
                    value);
        }

        @Override
        public void onUpgradeCancel(String... value) {
            // Unlike a confirm, a cancel first notifies every registered AppUpdateStateListener
            // and then reports.
            notifyListeners();
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                    "3K04ODPIF1",
                    value.length,
                    value);
        }
    };
    /**
     * addListener, removeListener and notifyListeners are all static synchronized, so iteration
     * cannot overlap with changes to this list. Duplicates are kept, and remove drops only the
     * first match.
     */
    private static List<AppUpdateStateListener> mAppChangeListeners
            = new LinkedList<AppUpdateStateListener>();
    private static SharedData shareTopWeight;
    private static SharedData shareTop;
    private static SharedData shareFrequncy;
    /**
     * Packages for which onParsed never switches the storage source, whatever class is started.
     */
    private static ArrayList<String> mNoNeedStoragePackages = new ArrayList<String>() {
        {
            add("com.ralsadex.settings");
            add("com.ralsadex.common.shortcutmenu");
            add("com.android.systemui");
            add("com.android.systemui2");
            add("com.ralsadex.ui6");
            add("com.ralsadex.tv");
            add("com.audiocn.kalaok.tv");

        }
    };
    /**
     * Activity classes for which the storage source is not switched, including both settings
     * activities defined above.
     */
    private static ArrayList<String> mNoNeedStorageActivitys = new ArrayList<String>() {
        {

            add("com.ralsadex.android.TVwidget.TVwidgetActivity");
            add("com.ralsadex.tv.TVActivity");
            add("com.ralsadex.insrc.InSrcActivity");
            add("com.ralsadex.doublescreen.DoubleScreenActivity");
            add("com.ralsadex.doublescreenboth.activity.DoubleScreenBothActivity");
            add("com.ralsadex.DoubleScreenPic2.Activity.DoubleScreenPic2Activity");
            add(firstActivityName_Settings);
            add(secondActivityName_Settings);
        }
    };

    /**
     * Null is ignored. Adding the same listener twice makes it notified twice per cancel.
     */
    public static synchronized void addListener(AppUpdateStateListener listener) {
        if (listener != null) {
            mAppChangeListeners.add(listener);
        }
    }

    public static synchronized void removeListener(AppUpdateStateListener listener) {
        if (listener != null) {
            mAppChangeListeners.remove(listener);
        }

    }

    public static void bindAppStartListener() {
        AppHelper.bindStartListener(sStartListener);
    }

    /**
     * Flag 1 is PackageManager.GET_ACTIVITIES. Any exception, including NameNotFoundException for
     * a missing package, yields false.
     */
    public static boolean isInstall(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 1);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }

        return packageInfo == null ? false : true;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isStringNoNull(String str) {
        // Only null and the exact empty string count as empty, so " " returns true.
        if (str == null || str.equalsIgnoreCase("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false for a null intent or when no activity resolves with flags 0.
     */
    public static boolean isActivityExit(Context context, Intent intent) {
        return intent != null && context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * Returns null if the component cannot be found or its icon cannot be loaded.
     */
    public static Drawable getAppIcon(Context context, String packageName, String className) {
        Drawable drawable;
        try {
            ComponentName componentName = new ComponentName(packageName, className);
            drawable = context.getPackageManager().getActivityInfo(componentName, 0).loadIcon(context.getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
            drawable = null;
        }
        return drawable;
    }

    /**
     * Resolution order: a null or empty pkg gives null. An empty cls gives the first launcher
     * activity. A cls matching an entry in the observer's app list is returned as is. A cls that
     * is a launcher activity of pkg is returned; otherwise the first launcher activity is. If pkg
     * has no launcher activities, the result is null.
     */
    public static String checkAppLaunchClass(String pkg, String cls) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }

        if (TextUtils.isEmpty(cls)) {
            List<String> clsList = getPackageLaunchClass(pkg);
            if (clsList == null || clsList.isEmpty()) {
                return null;
            } else {
                return clsList.get(0);
            }
        }

        // The observer's known app list is checked before the slower PackageManager query below.
        List<ApplicationInfo> appList = AppObserverManager.getInstance()
                .getAllAppList(0, true);
        if (appList != null && !appList.isEmpty()) {
            for (ApplicationInfo info : appList) {
                if (info.componentName != null) {
                    if (TextUtils.equals(info.componentName.getPackageName(), pkg)
                            && TextUtils.equals(info.componentName.getClassName(), cls)) {
                        //这里发现在配置的预装的包中存在，所以不需要继续搜索
                        return cls;
                    }
                }
            }
        }

        List<String> clsList = getPackageLaunchClass(pkg);
        if (clsList == null || clsList.isEmpty()) {
            return null;
        } else {
            if (clsList.contains(cls)) {
                return cls;
            } else {
                return clsList.get(0);
            }
        }
    }

    /**
     * Builds a MAIN/LAUNCHER intent limited to pkg. Returns null, not an empty list, when nothing
     * resolves or the query throws. Entries with empty names are dropped, so a non-null result can
     * still be empty.
     */
    public static List<String> getPackageLaunchClass(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            List<String> clsList = new ArrayList<>();
            PackageManager packageManager = ContextUtil.getContext().getPackageManager();
            Intent intent = new Intent();
            intent.setPackage(pkg);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            if (activities != null && !activities.isEmpty()) {
                for (ResolveInfo info : activities) {
                    if (info != null && info.activityInfo != null
                            && !TextUtils.isEmpty(info.activityInfo.name)) {
                        clsList.add(info.activityInfo.name);
                    }
                }
                Logger.v(TAG, "getPackageLaunchClass find " + pkg + " launch class size:" + clsList.size());
                return clsList;
            }
        } catch (Exception e) {
            Logger.i(TAG, "getPackageLaunchClass error: " + pkg + " -- " + Logger.getStackTraceString(e));
        }
        return null;
    }

    /**
     * With a class, only a launcher activity whose name equals cls matches, and anything else
     * gives null. Without a class, the first resolved launcher activity is used. The title and
     * icon are filled in by IconCache before returning.
     */
    public static ApplicationInfo getAppInfo(String pkg, String cls) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        PackageManager packageManager = ContextUtil.getContext().getPackageManager();
        try {
            Intent intent = new Intent();
            intent.setPackage(pkg);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            if (activities != null && !activities.isEmpty()) {
                if (!TextUtils.isEmpty(cls)) {
                    for (ResolveInfo info : activities) {
                        if (info != null && info.activityInfo != null
                                && TextUtils.equals(cls, info.activityInfo.name)) {
                            ApplicationInfo appInfo = new ApplicationInfo(packageManager, info, null);
                            IconCache.instance().getTitleAndIcon(appInfo, info, null);
                            return appInfo;
                        }
                    }
                } else {
                    ApplicationInfo appInfo = new ApplicationInfo(packageManager, activities.get(0), null);
                    IconCache.instance().getTitleAndIcon(appInfo, activities.get(0), null);
                    return appInfo;
                }
            }
        } catch (Exception e) {
            Logger.i(TAG, "getAppInfo error: " + pkg + " -- " + Logger.getStackTraceString(e));
        }
        return null;
    }


    /**
     * Examples: "com.a/com.a.Main" gives ("com.a", "com.a.Main"); "com.a" and "com.a/" give
     * ("com.a", "") because split drops trailing empty strings. A null bean, an empty name or a
     * name with two slashes gives ("", "").
     */
    public static Pair<String, String> getAppInfoFromAppHistory(HistoryFavoriteBean historyFavoriteBean) {
        if (historyFavoriteBean == null || TextUtils.isEmpty(historyFavoriteBean.getPackageName())) {
            return Pair.create("", "");
        }
        String name = historyFavoriteBean.getPackageName();
        String[] strArray = name.split("/");
        if (strArray.length == 1 || strArray.length == 2) {
            String pkg;
            String cls;
            if (strArray.length == 2) {
                pkg = strArray[0];
                cls = strArray[1];
            } else {
                pkg = strArray[0];
                cls = "";
            }
            return Pair.create(pkg, cls);
        }
        return Pair.create("", "");
    }


    /**
     * When mContext is not an Activity, the activity from ContextUtil starts the intent and plays
     * the transition. Any exception, such as no handler for the market URI, returns false.
     */
    public static boolean goToGooglePlayDetailPage(Context mContext, String packageName,
                                                   String fromPackageName) {
        Log.d(TAG, "goToGooglePlayDetailPage packagename:" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.putExtra("fromPackageName", fromPackageName);
        try {
            if (mContext instanceof Activity) {
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
            } else {
                ContextUtil.getActivity().startActivity(intent);
                ContextUtil.getActivity().overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the detail page through an explicit component in the store app, passing the package
     * and caller as extras.
     */
    public static boolean goToMartketDetailPage(Context mContext, String packageName, String fromPackageName) {
        Log.d(TAG, "goToMartketDetailPage packagename:" + packageName);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.ralsadex.appmarket2", "com.ralsadex.appmarket2.ui.appdetail.AppDetailActivity"));
        intent.putExtra("apkpkgname", packageName);
        intent.putExtra("aidlFlag", true);
        intent.putExtra("fromPackageName", fromPackageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.category.MIAN");
        try {
            if (mContext instanceof Activity) {
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
            } else {
                ContextUtil.getActivity().startActivity(intent);
                ContextUtil.getActivity().overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
            }
            // The report is sent only after startActivity returned without throwing, so failed
            // jumps are not reported.
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3F3EF78703",
                    ReportConst.DOWNLOADWINDOW_KEYS.length
                    , "-1000",
                    PlatformInfo.getInstance().uuid,
                    packageName,
                    "", "","","","JumpAppStore","");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否需要光源切换
     *
     * @return true需要切换光源,false不需要切换光源
     */
    public static boolean isNeedStorageSource(String packageName, String className) {

        // A match in either list turns the switch off; for example, ("com.ralsadex.tv", any class)
        // gives false.
        boolean result = true;
        if (mNoNeedStoragePackages.contains(packageName)) {
            result = false;
        }
        if (mNoNeedStorageActivitys.contains(className)) {
            result = false;
        }
        Log.i(TAG, "isNeedStorageSource = " + result);
        return result;
    }

    /**
     * Deletes entries directly under the app's files directory whose name, minus the part after
     * the last dot, is exactly "apks". For example, "apks.zip" and a directory "apks" are removed,
     * while "my.apks.tmp" becomes "my.apks" and is kept.
     */
    public static void deleteUpdateFiles(Context mContext) {
        if (mContext == null) {
            Log.d(TAG, "delete mContext == null");
            return;
        }
        String FilePath = mContext.getFilesDir() + "/";
        Log.d(TAG, "delete FilePath ==" + FilePath);
        try {
            File file = new File(FilePath);
            if (!file.exists()) {
                return;
            }
            String fileName;
            File[] filesList = file.listFiles();

            if (filesList == null) {
                Log.d(TAG, "delete FilePath listFiles() == null");
                return;
            }
            for (int i = 0; i < filesList.length; i++) {
                fileName = filesList[i].getName();
                if (TextUtils.isEmpty(fileName)) {
                    Log.d(TAG, "delete fileName == null");
                    continue;
                }
                Log.d(TAG, "delete fileName ==" + fileName);
                // Only the text after the last dot is removed, so "apks.tar.gz" becomes "apks.tar"
                // and does not match.
                if (fileName.contains(".")) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }
                if (fileName.equals("apks")) {
                    Log.d(TAG, "delete apksFile ==" + fileName);
                    File apksFile = filesList[i].getAbsoluteFile();
                    if (apksFile.isFile()) {
                        Log.d(TAG, "delete apk File");
                        FileUtils.deleteFile(apksFile);
                    } else if (apksFile.isDirectory()) {
                        Log.d(TAG, "delete apk Directory");
                        FileUtils.deleteDiretoryAndFile(apksFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "service" (any case) resolves a service. Every other type, including null, resolves an
     * activity.
     */
    public static ResolveInfo getResovleInfo(Context context, Intent intent, String strType) {
        if (intent == null || context == null) {
            return null;
        }

        try {
            if ("service".equalsIgnoreCase(strType)) {
                return context.getPackageManager().resolveService(intent, 0);
            } else if ("activity".equalsIgnoreCase(strType)) {
                return context.getPackageManager().resolveActivity(intent, 0);
            } else {
                return context.getPackageManager()
                        .resolveActivity(intent, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns -1 when the package is not installed.
     */
    public static int getVersionCode(Context mContext, String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        int versionCode = -1;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            Log.d(TAG, "getVersionCode===>" + packageName + ":" + packInfo.versionCode);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, e.toString());
        }
        return versionCode;
    }

    /**
     * Default frequencies are seeded only when this method creates the store. If
     * updateStartFrequency created it first, seeding never runs.
     */
    public static SharedData getShareFrequency(Context context) {
        if (shareFrequncy == null) {
            shareFrequncy = new SharedData(context, "sortFrequency_file");
            setDefaultAppFrequencey();
        }
        return shareFrequncy;
    }

    /**
     * For n keys in R.array.appfrequence, key i gets n - i, so with three keys they get 3, 2 and
     * 1. Only keys reading 0 are set, so real launch counts are not overwritten.
     */
    private static void setDefaultAppFrequencey() {
        try {
            String[] frequencyKeys = ResourceManager.getInstance().getStringArray(R.array.appfrequence);
            if (frequencyKeys == null || frequencyKeys.length < 1) {
                return;
            }

            for (int i = 0; i < frequencyKeys.length; i++) {
                String s = frequencyKeys[i];
                if (shareFrequncy.readData(s, 0) == 0) {
                    Log.i(TAG, s + "= " + (frequencyKeys.length - i));
                    shareFrequncy.saveData(s, (frequencyKeys.length - i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A listener that throws ends the loop, so listeners after it are not notified for that event.
     */
    private static synchronized void notifyListeners() {
        try {
            for (AppUpdateStateListener appChangeListener : mAppChangeListeners) {
                if (appChangeListener != null) {
                    appChangeListener.OnUpdateStateChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads with a default of 0, so the first launch of a class stores 1.
     */
    private static void updateStartFrequency(Context context, String className) {

        if (shareFrequncy == null) {
            shareFrequncy = new SharedData(context, "sortFrequency_file");
        }
        int count = shareFrequncy.readData(className, 0);
        count++;
        Log.e(TAG, "updateStartFrequency name = " + className + " count  = " + count);
        shareFrequncy.saveData(className, count);
    }

    /**
     * Lazily creates the top-position store that setApplicationTop and removeApplicationTop also
     * use.
     */
    public static SharedData getShareTop(Context context) {
        if (shareTop == null) {
            shareTop = new SharedData(context, "sortTopPosition_file");
        }
        return shareTop;
    }

    /**
     * Lazily creates the store that holds both the per-package weights and the global current
     * weight.
     */
    public static SharedData getShareTopWeight(Context context) {
        if (shareTopWeight == null) {
            shareTopWeight = new SharedData(context, "sortTopWeight_file");
        }
        return shareTopWeight;
    }

    /**
     * Matches only the two exact settings package names.
     */
    public static boolean isSettingsPackage(String packageName) {
        return firstPackageName_Settings.equals(packageName) || secondPackageName_Settings.equals(packageName);
    }

    /**
     * The first settings package is preferred. Null is returned when neither is installed.
     */
    public static ComponentName getSettingComponent(Context context) {
        if (isInstall(context, firstPackageName_Settings)) {
            return new ComponentName(firstPackageName_Settings, firstActivityName_Settings);
        } else if (isInstall(context, secondPackageName_Settings)) {
            return new ComponentName(secondPackageName_Settings, secondActivityName_Settings);
        }
        return null;
    }

    /**
     * The global weight is kept under CURRENT_TOP_WEIGHT_KEY in the same store as per-package
     * weights and defaults to 0.
     */
    public static long getCurrentTopWeight(Context context) {
        return getShareTopWeight(context).readData(CURRENT_TOP_WEIGHT_KEY, 0L);
    }

    /**
     * Stores the weight keyed by package name.
     */
    public static void setApplicationTopWeight(Context context, String packageName, long topPosition) {
        getShareTopWeight(context).saveData(packageName, topPosition);
    }

    public static void setCurrentTopWeight(Context context, long weight) {
        getShareTopWeight(context).saveData(CURRENT_TOP_WEIGHT_KEY, weight);
    }

    /**
     * Writes to the same "sortTopPosition_file" store that getShareTop returns.
     */
    public static void setApplicationTop(Context context, String packageName, long topModifyPosition) {
        if (shareTop == null) {
            shareTop = new SharedData(context, "sortTopPosition_file");
        }
        Log.d(TAG, "set application top == ");
        shareTop.saveData(packageName, topModifyPosition);
    }

    /**
     * Removes the package's top position from the shared top store.
     */
    public static void removeApplicationTop(Context context, String packageName) {
        if (shareTop == null) {
            shareTop = new SharedData(context, "sortTopPosition_file");
        }
        Log.d(TAG, "remove application top == ");
        shareTop.removeData(packageName);
    }

    public static void removeApplicationTopWeight(Context context, String packageName) {
        getShareTopWeight(context).removeData(packageName);
    }
}
