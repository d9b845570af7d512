/*
 * Process-wide singleton that holds the loaded app list, its loading flags, the packages marked as
 * being uninstalled and the registered app-change callbacks. A caller marks a package with
 * addUninstallPackage before uninstalling it. When notifyAppRemoved later arrives for that package
 * and it is not being replaced, a BI report is sent and the mark is cleared. After that, every
 * callback gets onAppRemoved. List lookups return null until setAllAppsList has stored a list.
 */
package com.ralsadex.cyberui.apputil.application;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.application.entity.AllAppsList;
import com.ralsadex.cyberui.apputil.core.IAppObserver;
import com.ralsadex.cyberui.apputil.core.callback.AppsSimpleCallbacks;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.report.IReportApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用监听
 */
public class AppObserverManager implements IAppObserver {

    /**
     * Tag for this class's log lines.
     */
    private final String TAG = AppObserverManager.class.getSimpleName();

    /**
     * Volatile so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private static volatile AppObserverManager sAppObserverManager;

    private AppObserverManager() {
        // A synchronized list, so callbacks can be registered and unregistered from different
        // threads while notifications copy it.
        mSimpleCallbacks = Collections.synchronizedList(new ArrayList<>());
    }

    public static AppObserverManager getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check under
        // the lock makes sure two threads racing here create only one instance.
        if (sAppObserverManager == null) {
            synchronized (AppObserverManager.class) {
                if (sAppObserverManager == null) {
                    sAppObserverManager = new AppObserverManager();
                }
            }
        }
        return sAppObserverManager;
    }

    /**
     * Callbacks are notified in registration order. Registering the same callback twice makes it
     * receive every event twice.
     */
    private List<AppsSimpleCallbacks> mSimpleCallbacks;
    /**
     * 所有应用列表
     */
    private AllAppsList mAllAppsList;
    /**
     * 是否正在加载所有应用列表
     */
    private boolean mAllAppsLoading = false;
    /**
     * 所有应用列表是否已加载完成
     */
    private boolean mAllAppsLoaded = false;
    /**
     * Filled by addUninstallPackage and drained by notifyAppRemoved. A package added twice needs
     * two removals before isUninstalling returns false.
     */
    private final List<String> mUninstallingPackage = new ArrayList<>();

    /**
     * Plain equals lookup, so the result is true only while the package is still marked.
     */
    public boolean isUninstalling(String packageN) {
        if (mUninstallingPackage.contains(packageN)) {
            return true;
        }
        return false;
    }

    public void addUninstallPackage(String packageN) {
        mUninstallingPackage.add(packageN);
    }

    @Override
    public void registerSimpleCallback(AppsSimpleCallbacks callbacks) {
        mSimpleCallbacks.add(callbacks);
    }

    @Override
    public void unregistgerSimpleCallback(AppsSimpleCallbacks callbacks) {
        // Removes only the first equal entry.
        mSimpleCallbacks.remove(callbacks);
    }

    public void notifyAppChanged(List<ApplicationInfo> changedPackageNames, int operate) {
        // Iterates over a copy so a callback that registers or unregisters during notification
        // does not disturb the loop. Null entries are skipped.
        for (AppsSimpleCallbacks callbacks : new ArrayList<>(mSimpleCallbacks)) {
            if (callbacks != null) {
                callbacks.onAppsChanged(changedPackageNames, operate);
            }
        }
    }

    @Override
    public void notifyAppRemoved(String packageName, boolean replacing) {
        Logger.i(TAG, "notifyAppRemoved: package name is:" + packageName + "  replacing is:" + replacing);
        // Only packages marked through addUninstallPackage are reported. When replacing is true
        // (the package is reinstalled as an update), the report is skipped but the mark is still
        // cleared.
        if (mUninstallingPackage.contains(packageName)) {
            if (!replacing) {
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JKAHZVPE6",7, "",packageName, "", "", "false", "卸载成功",VodCpManager.getInstance().getCurrentCpName()) ;
            }
            mUninstallingPackage.remove(packageName);
        }
        // The mark has already been cleared, so isUninstalling returns false inside onAppRemoved.
        for (AppsSimpleCallbacks callbacks : new ArrayList<>(mSimpleCallbacks)) {
            callbacks.onAppRemoved(packageName);
        }
    }

    public synchronized AllAppsList getAllAppsList() {
        return mAllAppsList;
    }

    public void setAllAppsList(AllAppsList mAllAppsList) {
        this.mAllAppsList = mAllAppsList;
    }

    @Override
    public boolean isAllAppsLoading() {
        return mAllAppsLoading;
    }

    public void setAllAppsLoading(boolean mAllAppsLoading) {
        this.mAllAppsLoading = mAllAppsLoading;
    }

    @Override
    public boolean isAllAppsLoaded() {
        return mAllAppsLoaded;
    }

    public void setAllAppsLoaded(boolean mAllAppsLoaded) {
        this.mAllAppsLoaded = mAllAppsLoaded;
    }

    public List<ApplicationInfo> getAllAppList(int sort, boolean ascendOrDescend) {
        // Null until setAllAppsList has been called. The sort key and direction are passed
        // straight to AllAppsList.
        if (mAllAppsList == null) {
            return null;
        }
        return mAllAppsList.getList(sort, ascendOrDescend);
    }

    /**
     * Holds a single listener. Each set replaces the previous one, and null turns notifySorted
     * into a no-op.
     */
    private AppListSortedListener mSortedListener;

    public void setSortedListener(AppListSortedListener l) {
        mSortedListener = l;
    }

    public void notifySorted() {
        if (mSortedListener != null) mSortedListener.appListSorted();
    }

    public interface AppListSortedListener {
        public void appListSorted();
    }

    public ApplicationInfo getApplicationInfo(String packageName, String className){
        try{
            // Returns null while no list or no data has been loaded yet.
            if(mAllAppsList==null||mAllAppsList.data==null){
                return null;
            }
            // Linear scan returning the first entry whose package and class names both match.
            for (ApplicationInfo applicationInfo : mAllAppsList.data) {
                if(applicationInfo.componentName.getPackageName().equals(packageName)&&applicationInfo.componentName.getClassName().equals(className)){
                    return applicationInfo;
                }
            }
        }catch (Exception e){
            // Any exception thrown during the scan is printed and the method falls through to
            // return null.
            e.printStackTrace();
        }
        return null;
    }
}
