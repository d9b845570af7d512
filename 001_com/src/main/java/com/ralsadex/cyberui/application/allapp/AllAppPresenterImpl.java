/*
 * Loads the installed-app list on a worker thread and hands it, with recommendation blocks fetched
 * once from a server source, to an all-apps view on the main thread. `listApps` holds the list
 * shown and `listAppsTemp` the last one fetched; after a successful load both refer to the same
 * list object. `hasUpdateAppsUI` decides which of two paths pushes the list: a post delayed by 500
 * ms, or the recommendation callback when it brings at least three blocks. Single-app change
 * callbacks are applied to the view one at a time. Larger or unknown changes trigger a full
 * reload. When the uninstall service connects, the presenter may show an uninstall dialog and
 * appends smart-uninstall entries. `release` must be called to stop the worker and drop the
 * registrations made in the constructor.
 */
package com.ralsadex.cyberui.application.allapp;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.application.contract.IAllAppContract;
import com.ralsadex.cyberui.application.utils.ApplicationRecommendUtil;
import com.ralsadex.cyberui.application.utils.ApplicationServiceManager;
import com.ralsadex.cyberui.apputil.core.IAppUtilApi;
import com.ralsadex.cyberui.apputil.core.IUninstallAidlServiceApi;
import com.ralsadex.cyberui.apputil.core.callback.AppsSimpleCallbacks;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.KVStorage.AppConfigKVStorage;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.ff.component.utils.common.StringUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class AllAppPresenterImpl implements IAllAppContract.IAllAppPresenter {
    private static final String TAG = AllAppPresenterImpl.class.getSimpleName();

    /**
     * Background thread for list loading and package-size calculation, kept off the main thread.
     */
    private final MyWorkerThread mWorker;
    private final Handler mHandler;
    private List<ApplicationInfo> listApps;
    private List<ApplicationInfo> listAppsTemp;
    private IAllAppContract.IAllAppView mAllAppView;
    private AppConfigKVStorage mAppConfig;
    /**
     * Set before the request is made, so recommendation data is requested at most once per
     * presenter, even if no data ever arrives.
     */
    private boolean hasLoadedRecommendContent = false;
    /**
     * Reset to false for each new list and set to true on the UI thread in `updateAppsUI`, so
     * whichever path runs first pushes the list.
     */
    private boolean hasUpdateAppsUI = false;

    private Runnable updateAllAppsListRunnable = new Runnable() {

        @Override
        public void run() {
            Log.v(TAG, "updateAllAppsListRunnable start run");
            if (!hasLoadedRecommendContent) {
                loadServerData();
            }
            // While a load is still running, nothing is fetched or reloaded; the list is updated
            // only by a later `loadAllApp` or change callback.
            if (CA.of(IAppUtilApi.class).appObserver().isAllAppsLoading()) {
                return;
            }
            // `listAppsTemp` is replaced even when this fetch fails, so `uninstall` and the add
            // case work on whatever this call returned.
            listAppsTemp = CA.of(IAppUtilApi.class).getAllAppList(0, true);
            if (listAppsTemp != null && listAppsTemp.size() > 0 && CA.of(IAppUtilApi.class).appObserver().isAllAppsLoaded()) {
                listApps = listAppsTemp;
                hasUpdateAppsUI = false;
                // The delay gives the recommendation callback a window: if it arrives first with
                // enough blocks, it cancels this post and updates at once.
                mHandler.postDelayed(appsUIUpdateRunnable, 500);
            } else {
                CA.of(IAppUtilApi.class).reloadApp(mAllAppView.getApplicationContext(), true);
            }
        }
    };

    private final Runnable appsUIUpdateRunnable = () -> {
        if (!hasUpdateAppsUI) {
            updateAppsUI();
        }
    };

    private ApplicationRecommendUtil.RecommendDataCallBack recommendDataCallBack = new ApplicationRecommendUtil.RecommendDataCallBack() {
        @Override
        public void dataCallBack(ArrayList<BlockResourceBean> blockResourceBean) {
            Log.v(TAG, "dataCallBack");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "dataCallBack exceute: " + (blockResourceBean == null ? "null" : blockResourceBean.size()));
                    // Null data or fewer than three blocks changes nothing; for example two blocks
                    // leave the app list waiting for the 500 ms post.
                    if (blockResourceBean != null && blockResourceBean.size() >= 3) {
                        Log.d(TAG,"recommendDataCallBack------");
                        if (mAllAppView != null) {
                            mAllAppView.setRecommendData(blockResourceBean);
                        }
                        if (!hasUpdateAppsUI) {
                            // Cancels the pending delayed post so the list is pushed only once.
                            mHandler.removeCallbacks(appsUIUpdateRunnable);
                            updateAppsUI();
                        }
                    }
                }
            });
        }
    };


    public AllAppPresenterImpl(IAllAppContract.IAllAppView allAppView) {
        mWorker = new MyWorkerThread("AllAppPresenterImpl");
        mHandler = new Handler(Looper.getMainLooper());
        mAllAppView = allAppView;
        mAppConfig = new AppConfigKVStorage(mAllAppView.getApplicationContext());
        // Registered here and unregistered in `release`; without `release` the callbacks keep this
        // presenter reachable.
        CA.of(IAppUtilApi.class).appObserver().registerSimpleCallback(mAppsSimpleCalbacks);
        acquireApplicationService();
    }

    private void acquireApplicationService() {
        ApplicationServiceManager.getInstance().registerObserver(mApplicationServiceObserver);
    }

    @Override
    public void uninstall(String packageName) {
        // Every entry whose package matches, ignoring case, is removed from the view and deleted
        // in the uninstall service. The loop goes on after a match, so duplicates are all handled;
        // `listAppsTemp` itself is left unchanged.
        for (ApplicationInfo info: listAppsTemp) {
            if (StringUtils.equalsIgnoreCase(info.getPackageName(), packageName)) {
                mAllAppView.onAppsRemove(info);
                CA.of(IAppUtilApi.class).getUninstallAidlService().deleteAppInfoByPkg(packageName);
            }
        }
    }

    @Override
    public void loadAllApp() {
        // Removing before posting leaves at most one queued run, and it jumps ahead of other
        // worker tasks.
        mWorker.removePost(updateAllAppsListRunnable);
        mWorker.postAtFrontOfQueue(updateAllAppsListRunnable);
    }

    private void updateAppsUI() {
        // The flag is set inside the UI-thread block, in the same step that passes the list to the
        // view.
        ThreadUtils.runOnUiThread(() -> {
            hasUpdateAppsUI = true;
            if (mAllAppView != null) {
                mAllAppView.setAppsData(listApps);
            }
        });
    }

    private void loadServerData() {
        hasLoadedRecommendContent = true;
        ApplicationRecommendUtil.getInstance().setRecommendDataCallBack(recommendDataCallBack);
        ApplicationRecommendUtil.getInstance().getData();
    }

    private void updateAllAppsList() {
        if (mWorker == null) {
            Log.v(TAG, "updateAllAppsList mWorker is null,return");
            return;
        }
        mWorker.removePost(updateAllAppsListRunnable);
        mWorker.postAtFrontOfQueue(updateAllAppsListRunnable);
    }

    @Override
    public void release() {
        // The order is: clear queued worker tasks and quit the worker, then drop main-thread
        // posts, then clear the recommendation callback and unregister both observers.
        mWorker.removeAllPost();
        mWorker.quit();
        mHandler.removeCallbacksAndMessages(null);
        ApplicationRecommendUtil.getInstance().setRecommendDataCallBack(null);
        CA.of(IAppUtilApi.class).appObserver().unregistgerSimpleCallback(mAppsSimpleCalbacks);
        ApplicationServiceManager.getInstance().unregisterObserver(mApplicationServiceObserver);
    }

    private AppsSimpleCallbacks mAppsSimpleCalbacks = new AppsSimpleCallbacks() {

        public void onAppsChanged(List<ApplicationInfo> info, int reason) {
            // A null or empty change is ignored; more than one changed app always leads to a full
            // reload instead of per-app updates.
            if (info == null || info.size() == 0) {
                return;
            }
            Log.d(TAG, "onAppsChanged: " + info.size() + ", type = " + reason);
            if (info.size() > 1) {
                updateAllAppsList();
                return;
            }

            // Code 3 adds one app, 5 modifies it and 4 removes it in the view; any other code
            // reloads the whole list.
            switch (reason) {
                case 3:
                    // package added: drop any stale entry, then add it with its computed size
                    ApplicationInfo appInfo = null;
                    // If no list has been fetched yet, or it is empty, this case does nothing and
                    // the new app does not appear.
                    if (listAppsTemp != null && !listAppsTemp.isEmpty()) {
                        // If several entries match, the last one is the one removed from the view.
                        for (ApplicationInfo temp : listAppsTemp) {
                            if (info.get(0).getPackageName().equalsIgnoreCase(temp.getPackageName())) {
                                Log.d(TAG, "is onAppsChanged : " + temp.getPackageName());
                                appInfo = temp;
                            }
                        }
                        if (appInfo != null && mAllAppView != null) {
                            mAllAppView.onAppsRemove(appInfo);
                        }
                        if (info != null) {
                            // The size lookup runs on the worker, then `notifyAppAdded` moves the
                            // add back to the main thread.
                            mWorker.post(()->{
                                // The view or its context may be gone by the time the worker runs
                                // this task.
                                if (mAllAppView == null || mAllAppView.getContext() == null) {
                                    return;
                                }
                                ApplicationInfo item = info.get(0);
                                PackageManager pm = mAllAppView.getContext().getPackageManager();
                                long[] sizes = PackageUtil.getApplicationSize(mAllAppView.getContext(), pm, item.getPackageName());
                                // The two values from `getApplicationSize` are summed, for example
                                // 1000 and 200 give a `mPackageSize` of 1200; this is written onto
                                // the object from the callback list.
                                item.mPackageSize = sizes[0] + sizes[1];
                                notifyAppAdded(item);
                            });
                        }
                    }
                    break;
                case 5:
                    if (mAllAppView != null) {
                        mAllAppView.onAppsModify(info.get(0));
                    }
                    break;
                case 4:
                    if (mAllAppView != null) {
                        mAllAppView.onAppsRemove(info.get(0));
                    }
                    break;
                default:
                    updateAllAppsList();
                    break;
            }
        }

        public void onAppRemoved(String packageName) {
            Log.d(TAG, "onAppRemoved: " + packageName);
        }
    };

    private ApplicationServiceManager.Observer mApplicationServiceObserver = new ApplicationServiceManager.Observer() {

        @Override
        public void onGetInterface() {
            // This runs when the uninstall service becomes available. It reads the service's
            // switch state and two agreement times, and may show the dialog. It then appends the
            // service's smart-uninstall apps to the list.
            IUninstallAidlServiceApi mService = CA.of(IAppUtilApi.class).getUninstallAidlService();
            if (mService != null) {
                try {
                    boolean isOpen = mService.getSwitchStates();
                    Log.d(TAG, "uninstallServiceConnection isOpen : " + isOpen);
                    long launcherTime = mService.getAgreeTimeMillisByLauncher();
                    long tvtime = mService.getAgreeTimeMillisByTvWeiShi();
                    checkAndAlert( isOpen,  launcherTime,  tvtime);
                    List<ApplicationInfo> beans = mService.loadSmartUninstallApp(mAllAppView.getApplicationContext());
                    // Entries are appended only when some list has already been fetched.
                    if (beans != null && beans.size() > 0 && listAppsTemp != null) {
                        Log.d(TAG, "uninstallServiceConnection beans : " + beans.size());
                        // Because `listApps` is the same object after a successful load, the
                        // appended entries are included in the list `updateAppsUI` pushes.
                        listAppsTemp.addAll(beans);
                        updateAppsUI();
                    }
                } catch (RemoteException e) {
                    // A remote failure aborts the rest of this block, including the list update.
                    e.printStackTrace();
                }
            }
        }
    };

    // Shows the uninstall dialog when the switch is off and neither side agreed within the last 7 days
    public void checkAndAlert(boolean isOpen, long launcherTime, long tvTime) {

        if (isOpen) {
            Log.d(TAG, "uninstall has open");
        } else {
            Log.d(TAG, "launcherTime : " + launcherTime + " , tvTime : "+ tvTime);
            // If neither side has ever agreed (both times zero or below), the dialog is shown
            // without checking the show count. That show is still counted.
            if (launcherTime <= 0 && tvTime <= 0) {
                performShowTvDialog();
            } else {
                // Both times must be over seven days old: a launcher time 8 days ago with a tv
                // time 3 days ago shows nothing.
                if (isMoreThan7Day(launcherTime) && isMoreThan7Day(tvTime)) {
                    if (isLessThan2Times()) {
                        performShowTvDialog();
                    }
                }
            }
        }
    }

    private void performShowTvDialog() {
        mAllAppView.showTvDialog();
        // The show count is persisted as a string. A missing key counts as 0, so the first show
        // stores "1".
        String t = mAppConfig.get("app_config_show_uninstall_dialog_time");
        int time = 0;
        if (t != null) {
            time = Integer.parseInt(t);
        }
        Log.d(TAG, "showTvDialog time : " + time);
        time++;
        mAppConfig.save("app_config_show_uninstall_dialog_time", String.valueOf(time));
    }

    private boolean isLessThan2Times() {
        String t = mAppConfig.get("app_config_show_uninstall_dialog_time");
        int time = 0;
        if (t != null) {
            time = Integer.parseInt(t);
        }
        Log.d(TAG, "isLessThan2Times time : " + time);
        // True only for 0 or 1 earlier shows, so the time-based path can show the dialog at most
        // twice in total.
        return time < 2 ? true : false;
    }

    private boolean isMoreThan7Day(long time) {
        // The limit is 604,800,000 ms, which fits in an `int`. The comparison is strict, so
        // exactly seven days returns false. A time of 0 counts as long ago.
        boolean flag = (System.currentTimeMillis() - time) > 7*24*60*60*1000 ? true : false;
        Log.d(TAG, "isMoreThan7Day flag: " + flag);
        return flag;
    }

    private void notifyAppAdded(ApplicationInfo info) {
        if (info != null && mHandler != null) {
            // Posting to the main handler keeps view updates on the main thread, since this is
            // called from the worker.
            mHandler.post(()->{
                if (mAllAppView != null) {
                    mAllAppView.onAppsAdd(info);
                }
            });
        }
    }

}
