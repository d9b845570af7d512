/*
 * Builds the entries of an app management screen as jumps into one of two helper apps, chosen by
 * looking up their packages. loadApplicationJumpInfo first calls getTargetApplication, which sets
 * mTargetApplication and isSplitEntrance. The add*Entrance methods then read those fields to
 * choose between an intent action and an explicit package plus activity. The built regions go to
 * the listener at once. If the U-disk flag is still unknown, the listener is kept and mObserver
 * registered; when the observer reaches the uninstall service it stores the flag and reloads, so
 * the listener can receive regions twice. release drops the listener and unregisters the observer.
 */
package com.ralsadex.cyberui.application.management;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.application.R;
import com.ralsadex.cyberui.application.bean.ApplicationJumpInfo;
import com.ralsadex.cyberui.application.bean.ApplicationJumpRegion;
import com.ralsadex.cyberui.application.utils.ApplicationServiceManager;
import com.ralsadex.cyberui.apputil.core.IAppUtilApi;
import com.ralsadex.cyberui.apputil.core.IUninstallAidlServiceApi;
import com.ralsadex.cyberui.middleware.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ApplicationManageCompat implements IApplicationJumpFetcher {

    private static final String TAG = ApplicationManageCompat.class.getSimpleName();
    private static final String KEY_JUMP_TYPE = "jumpType";
    /**
     * Compared against the installed tvweishi versionCode; at or above it, the permission entry is
     * added and the U-disk entry may be.
     */
    private static final long MINIMUM_SPLIT_ENTRANCE_VERSION = 3150000L;

    private static final String TVWEISHI_APP_MANAGER_ACTIVITY = "com.ralsadex.tvweishi.activity.appmanager.AppManagerListActivity";
    private static final String PACKAGE_TVWEISHI = "com.ralsadex.tvweishi";
    private static final String TVWEISHI_PERMISSION_PARAM = "permission";
    private static final String TVWEISHI_UDISK_INSTALL_PARAM = "usbInstall";
    private static final String TVWEISHI_DEEP_CLEAN_ACTIVITY = "com.ralsadex.tvweishi.activity.DepthCleanActivity";
    private static final String TVWEISHI_SETTING_ACTIVITY = "com.ralsadex.tvweishi.activity.SettingsActivity";

    private static final String PACKAGE_TGUARD = "com.ralsadex.guard";
    private static final String TGUARD_UNINSTALL_ACTION = "com.ralsadex.guard.intent.action.appmanager";
    private static final String TGUARD_PERMISSION_ACTION = "com.ralsadex.guard.action.PermissionManager";
    private static final String TGUARD_UDISK_INSTALL_ACTION = "com.ralsadex.guard.intent.action.appmanager";
    private static final String TGUARD_SETTING_ACTION = "android.intent.action.info_settings";
    private static final String TGUARD_DEEP_CLEAN_ACTION = "com.ralsadex.guard.intent.action.DepthCleanActivity";

    /**
     * Which helper app the entries point at; getTargetApplication sets it before any entry is
     * built.
     */
    private static final int TARGET_NONE = 0;
    private static final int TARGET_TGUARD = 1;
    private static final int TARGET_TVWEISHI = 2;

    private Context mContext;
    private int mTargetApplication = TARGET_NONE;
    private IApplicationJumpFetcher.OnDataLoadedListener mOnDataLoadedListener;
    /**
     * True for TGuard and for tvweishi at or above MINIMUM_SPLIT_ENTRANCE_VERSION; gates both the
     * permission and the U-disk entries.
     */
    private boolean isSplitEntrance = false;
    /**
     * Filled from the uninstall service in mObserver; stays false until that call succeeds.
     */
    private boolean isShowUDiskInstall = false;
    /**
     * Set once the service has been reached; volatile so a write from the observer callback is
     * seen by later loads.
     */
    private volatile boolean isShowUDiskGetted = false;

    public ApplicationManageCompat(Context context) {
        mContext = context;
    }

    /**
     * Drops the stored listener, so a later onGetInterface callback no longer reloads into it.
     */
    @Override
    public void release() {
        if (mOnDataLoadedListener != null) {
            mOnDataLoadedListener = null;
        }
        ApplicationServiceManager.getInstance().unregisterObserver(mObserver);
    }

    @Override
    public void loadApplicationJumpInfo(OnDataLoadedListener listener) {
        // Must run first: every add*Entrance method branches on mTargetApplication, and the split
        // checks below read the isSplitEntrance value it sets.
        getTargetApplication();
        List<ApplicationJumpRegion> regions = new ArrayList<>();
        // With neither helper app usable, the listener gets an empty list and no observer is
        // registered.
        if (mTargetApplication == TARGET_NONE) {
            listener.onDataLoaded(regions);
            return;
        }
        ApplicationJumpRegion appUseApplicationJumpRegion = new ApplicationJumpRegion();
        addUninstallEntrance(appUseApplicationJumpRegion);
        // Example: tvweishi with versionCode 3100000 is below 3150000, so isSplitEntrance is false
        // and the first region holds only the uninstall and uninstall-setting entries.
        if (isSplitEntrance()) {
            addPermissionEntrance(appUseApplicationJumpRegion);
        }
        // Needs both isSplitEntrance and the service flag; until the observer has set the flag it
        // is false, so the entry can only appear on the reload.
        if (isShowUDiskInstall()) {
            addUDiskInstallEntrance(appUseApplicationJumpRegion);
        }
        addUninstallSettingEntrance(appUseApplicationJumpRegion);
        // The first region is added without a header; only the tools region gets one.
        regions.add(appUseApplicationJumpRegion);
        ApplicationJumpRegion otherToolsRegion = new ApplicationJumpRegion();
        otherToolsRegion.setHeader(mContext.getString(R.string.other_tools));
        addDeepCleanEntrance(otherToolsRegion);
        regions.add(otherToolsRegion);
        if (listener != null) {
            listener.onDataLoaded(regions);
        }
        // Only while the flag is unknown is the listener kept and the observer registered; the
        // reload from onGetInterface finds isShowUDiskGetted true, so it does not register again.
        if (!isShowUDiskGetted) {
            mOnDataLoadedListener = listener;
            ApplicationServiceManager.getInstance().registerObserver(mObserver);
        }
    }

    private boolean isSplitEntrance() {
        return isSplitEntrance;
    }

    private boolean isShowUDiskInstall() {
        return isSplitEntrance && isShowUDiskInstall;
    }

    private ApplicationJumpInfo createJumpInfo() {
        return new ApplicationJumpInfo();
    }

    private void addUninstallEntrance(ApplicationJumpRegion region) {
        ApplicationJumpInfo uninstallInfo = createJumpInfo();
        uninstallInfo.setTitle(mContext.getString(R.string.uninstall_applicaiton));
        uninstallInfo.setResId(R.drawable.app_uninstall_sel);
        uninstallInfo.setIconId(R.drawable.ic_app_uninstall_sel);
        // TGuard is reached by intent action, tvweishi by explicit package and activity.
        if (mTargetApplication == TARGET_TGUARD) {
            uninstallInfo.setAction(TGUARD_UNINSTALL_ACTION);
        } else {
            uninstallInfo.setComponent(PACKAGE_TVWEISHI, TVWEISHI_APP_MANAGER_ACTIVITY);
        }
        region.addEntrance(uninstallInfo);
    }

    private void addPermissionEntrance(ApplicationJumpRegion region) {
        ApplicationJumpInfo permissionInfo = createJumpInfo();
        permissionInfo.setTitle(mContext.getString(R.string.permissions));
        permissionInfo.setResId(R.drawable.app_permission_sel);
        permissionInfo.setIconId(R.drawable.ic_app_permission_sel);
        if (mTargetApplication == TARGET_TGUARD) {
            permissionInfo.setAction(TGUARD_PERMISSION_ACTION);
        } else {
            permissionInfo.setComponent(PACKAGE_TVWEISHI, TVWEISHI_APP_MANAGER_ACTIVITY);
            // The jumpType extra is the only thing that separates this target from the uninstall
            // entry, which opens the same activity.
            permissionInfo.putExtra(KEY_JUMP_TYPE, "string", TVWEISHI_PERMISSION_PARAM);
        }
        region.addEntrance(permissionInfo);
    }

    private void addUDiskInstallEntrance(ApplicationJumpRegion region) {
        ApplicationJumpInfo udiskInstallInfo = createJumpInfo();
        udiskInstallInfo.setTitle(mContext.getString(R.string.udisk_install));
        udiskInstallInfo.setResId(R.drawable.app_udisk_install_sel);
        udiskInstallInfo.setIconId(R.drawable.ic_udisk_install_sel);
        if (mTargetApplication == TARGET_TGUARD) {
            udiskInstallInfo.setAction(TGUARD_UDISK_INSTALL_ACTION);
        } else {
            udiskInstallInfo.setComponent(PACKAGE_TVWEISHI, TVWEISHI_APP_MANAGER_ACTIVITY);
        }
        // Unlike the permission entry, the jumpType extra is added for both targets here.
        udiskInstallInfo.putExtra(KEY_JUMP_TYPE, "string", TVWEISHI_UDISK_INSTALL_PARAM);
        region.addEntrance(udiskInstallInfo);
    }

    private void addUninstallSettingEntrance(ApplicationJumpRegion region) {
        ApplicationJumpInfo uninstallSettingInfo = createJumpInfo();
        uninstallSettingInfo.setTitle(mContext.getString(R.string.uninstall_setting));
        uninstallSettingInfo.setResId(R.drawable.app_uninstall_setting_sel);
        uninstallSettingInfo.setIconId(R.drawable.ic_uninstall_setting_sel);
        if (mTargetApplication == TARGET_TGUARD) {
            uninstallSettingInfo.setAction(TGUARD_SETTING_ACTION);
        } else {
            uninstallSettingInfo.setComponent(PACKAGE_TVWEISHI, TVWEISHI_SETTING_ACTIVITY);
        }
        region.addEntrance(uninstallSettingInfo);
    }

    private void addDeepCleanEntrance(ApplicationJumpRegion region) {
        ApplicationJumpInfo uninstallSettingInfo = createJumpInfo();
        uninstallSettingInfo.setTitle(mContext.getString(R.string.deep_clean));
        uninstallSettingInfo.setResId(R.drawable.app_deep_clean_sel);
        uninstallSettingInfo.setIconId(R.drawable.ic_deep_clean_sel);
        if (mTargetApplication == TARGET_TGUARD) {
            uninstallSettingInfo.setAction(TGUARD_DEEP_CLEAN_ACTION);
        } else {
            uninstallSettingInfo.setComponent(PACKAGE_TVWEISHI, TVWEISHI_DEEP_CLEAN_ACTIVITY);
        }
        region.addEntrance(uninstallSettingInfo);
    }

    /**
     * Tries TGuard first, then tvweishi; the first package that resolves and whose ApplicationInfo
     * is enabled wins. A missing package throws NameNotFoundException, which is logged, and the
     * lookup falls through to the next candidate.
     */
    private void getTargetApplication() {
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo tguardInfo = pm.getPackageInfo(PACKAGE_TGUARD, 16384);
            ApplicationInfo tguardAppInfo = pm.getApplicationInfo(PACKAGE_TGUARD, PackageManager.GET_META_DATA);
            Log.d(TAG, PACKAGE_TGUARD + "::packageInfo->" + tguardInfo + ",enable->" + (tguardAppInfo == null ? false : tguardAppInfo.enabled));
            if (tguardInfo != null && tguardAppInfo != null && tguardAppInfo.enabled) {
                // TGuard gets the split entrance without any version check.
                isSplitEntrance = true;
                mTargetApplication = TARGET_TGUARD;
                Log.d(TAG, "Set target to TGuard.");
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, PACKAGE_TGUARD + " is not founded");
            Log.e(TAG, e.getMessage());
        }
        try {
            PackageInfo tvweishiInfo = pm.getPackageInfo(PACKAGE_TVWEISHI, 16384);
            ApplicationInfo tvweishiAppInfo = pm.getApplicationInfo(PACKAGE_TVWEISHI, PackageManager.GET_META_DATA);
            Log.d(TAG, PACKAGE_TVWEISHI + "::packageInfo->" + tvweishiInfo + ",enable->" + (tvweishiAppInfo == null ? false : tvweishiAppInfo.enabled));
            if (tvweishiInfo != null && tvweishiAppInfo != null && tvweishiAppInfo.enabled) {
                // Example: versionCode 3150000 or higher gives the split entrance; anything lower
                // removes the permission and U-disk entries.
                if (tvweishiInfo.versionCode >= MINIMUM_SPLIT_ENTRANCE_VERSION) {
                    isSplitEntrance = true;
                } else {
                    isSplitEntrance = false;
                }
                mTargetApplication = TARGET_TVWEISHI;
                Log.d(TAG, "Set target to tvweishi:isSplitEntrance->" + isSplitEntrance);
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "com.ralsadex.tvweishi is not founded");
            Log.e(TAG, e.getMessage());
        }
        // isSplitEntrance is left as it was, but loadApplicationJumpInfo returns before reading it
        // when the target is none.
        mTargetApplication = TARGET_NONE;
        Log.d(TAG, "No target application installed.");
    }

    /**
     * Runs when ApplicationServiceManager reports the interface. If the service API is null,
     * nothing changes and isShowUDiskGetted stays false, so a later load registers again. If
     * isShowUDisk throws, the old flag is kept but isShowUDiskGetted is still set, so no retry
     * follows.
     */
    private ApplicationServiceManager.Observer mObserver = new ApplicationServiceManager.Observer() {
        @Override
        public void onGetInterface() {
            Log.d(TAG, "onGetInterface");
            IUninstallAidlServiceApi uninstallAidlServiceApi = CA.of(IAppUtilApi.class).getUninstallAidlService();
            if (uninstallAidlServiceApi != null) {
                try {
                    isShowUDiskInstall = uninstallAidlServiceApi.isShowUDisk();
                } catch (Exception e) {
                    Logger.e(TAG, Logger.getStackTraceString(e));
                }
                isShowUDiskGetted = true;
                if (mOnDataLoadedListener != null) {
                    // Rebuilds all regions with the new flag and sends them to the same listener
                    // again.
                    loadApplicationJumpInfo(mOnDataLoadedListener);
                }
            }
        }
    };

}
