/*
 * Loads the launcher's list of launchable activities on one shared background thread, and turns
 * package broadcasts into update tasks queued on that same thread. Each reload builds a
 * LoadAppTask, records it in mLoaderTask under mLock and posts it to sWorker. The task loads the
 * blacklist, queries PackageManager, fills the shared all-apps list in batches, appends game
 * entries, notifies observers and then calls an optional callback. Load tasks, resorts and package
 * updates all share one looper, so they run one after another in the order they are posted.
 */
package com.ralsadex.cyberui.apputil.application.appload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.ralsadex.apputils.shop.ShopUtil;
import com.ralsadex.cyberui.apputil.R;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.application.entity.AppIconIdleHandler;
import com.ralsadex.cyberui.apputil.application.entity.BlackList;
import com.ralsadex.cyberui.apputil.application.entity.GameAppManager;
import com.ralsadex.cyberui.apputil.application.entity.IconCache;
import com.ralsadex.cyberui.apputil.application.entity.MyGameBean;
import com.ralsadex.cyberui.apputil.application.update.PackageUpdatedTask;
import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.apputil.core.ILoadAppApi;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.SharedData;

import java.util.ArrayList;
import java.util.List;

public class LoadApp implements ILoadAppApi, BlackList.BlackListChangedListenr {
    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");

    static {
        sWorkerThread.start();
        sWorkerThread.setPriority(Thread.MAX_PRIORITY);
        // Registers InputStreamLoader.Factory with Glide so an ApplicationInfo can be decoded into
        // a Bitmap; prepend puts it ahead of any loaders already registered for that pair. This
        // runs at class load and needs ContextUtil.getContext() to be available by then.
        Glide.get(ContextUtil.getContext()).getRegistry().prepend(ApplicationInfo.class, Bitmap.class, new InputStreamLoader.Factory());
    }

    /**
     * Static initializers run in textual order, so the thread has already been started in the
     * block above when its looper is taken here.
     */
    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());
    /**
     * The most recently created load task. Writes happen under mLock, and a task clears this field
     * when it finishes only if it is still the current one.
     */
    LoadAppTask mLoaderTask;
    private String TAG = "LoadApp";
    /**
     * Set from R.integer.config_allAppsBatchSize on every load; it keeps its previous value if
     * resources are unavailable.
     */
    private int mBatchSize; // 0 is all apps at once
    /**
     * Guards mLoaderTask and the thread-priority changes that load tasks make.
     */
    private final Object mLock = new Object();

    @Override
    public void onBlackListChanged() {
        Log.d(TAG, "onBlackListChanged");
        // A full reload re-runs the query, so the changed blacklist is applied to the rebuilt
        // list.
        reloadApps(ContextUtil.getContext());
    }

    @Override
    public void reloadApps(Context mContext) {
        Log.d(TAG, "loadapps: reload");
        // Marked not loaded before posting, and set back to loaded only when a task finishes
        // without being stopped.
        AppObserverManager.getInstance().setAllAppsLoaded(false);

        synchronized (mLock) {
            // The previous task is not stopped here; it is only replaced as the current task, and
            // both still run in turn on the worker.
            mLoaderTask = new LoadAppTask(mContext, false);
            sWorker.post(mLoaderTask);
        }
    }

    @Override
    public void reloadApp(Context mContext, boolean mIsLaunching) {
        reloadApp(mContext, mIsLaunching, null);
    }

    /**
     * The callback is invoked on the worker thread at the end of run(), whether or not the task
     * was stopped.
     */
    public void reloadApp(Context mContext, boolean mIsLaunching, LoadAppCallBack loadCallBack) {
        synchronized (mLock) {
            mLoaderTask = new LoadAppTask(mContext, mIsLaunching);
            mLoaderTask.setLoadCallback(loadCallBack);

            sWorker.post(mLoaderTask);
        }

    }

    @Override
    public void iconFlush() {
        IconCache.instance().flush();
    }

    @Override
    public void iconRemove(ComponentName componentName) {
        IconCache.instance().remove(componentName);
    }

    @Override
    public void receiverInfo(Intent intent, Runnable packageUpdatedRunnable) {
        if (intent == null) {
            Logger.v(TAG, "LoadApp receiverInfo: intent is null");
            return;
        }

        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // For a data URI such as "package:com.example" the scheme-specific part is
            // "com.example"; a missing URI gives an empty string, which appChanged rejects.
            final String packageName = intent.getData() != null
                    ? intent.getData().getSchemeSpecificPart() : "";
            final boolean replacing = intent
                    .getBooleanExtra(Intent.EXTRA_REPLACING, false);
            appChanged(packageName, replacing, action);
            ShopUtil.getInstance(ContextUtil.getContext()).getUpgradeInfos();
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            // First, schedule to add these apps back in.
            String[] packages =
                    intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            // The op code 1 is used for the whole changed-package list. packageUpdatedRunnable
            // runs synchronously on the caller's thread right after posting, so it can finish
            // before the queued task runs.
            enqueuePackageUpdated(new PackageUpdatedTask(
                    1, packages));
            if (packageUpdatedRunnable != null) {
                packageUpdatedRunnable.run();
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            // Schedule to remove these apps.
            String[] packages =
                    intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            enqueuePackageUpdated(new PackageUpdatedTask(
                    4, packages));
        } else if ("com.android.packageinstaller.PackageInstall".equals(action)) {
            // Handles an installer result broadcast: op 5 receives a two-element array of package
            // name and error text, and the error text may be null.
            String packageName = intent.getStringExtra("packagename");
            String result = intent.getStringExtra("error");
            if (packageName == null || packageName.length() == 0) {
                Log.e(TAG, "packageName is null");
                return;
            }
            enqueuePackageUpdated(new PackageUpdatedTask(
                    5, new String[]{packageName, result}));
            ShopUtil.getInstance(ContextUtil.getContext()).getUpgradeInfos();
        }
    }

    /**
     * Every update shares the worker looper, so it runs only after any load task that was posted
     * before it.
     */
    void enqueuePackageUpdated(PackageUpdatedTask task) {
        sWorker.post(task);
    }

    private void appChanged(String packageName, boolean replacing, String action) {
        if (null == packageName || packageName.length() == 0) {
            Log.e(TAG, "packageName is null");
            return;
        }

        // The op codes are 1 for added, 2 for changed or replaced, 3 for removed, and 0 for no
        // task. For example, REMOVED with replacing=true leaves op at 0 but still notifies
        // observers; the ADDED that follows with replacing=true then gives op 2.
        int op = 0;
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            op = 2;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (!replacing) {
                op = 3;
            } // else, we are replacing the package, so a PACKAGE_ADDED will be sent
            // later, we will update the package at this time
            AppObserverManager.getInstance().notifyAppRemoved(packageName, replacing);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (!replacing) {
                op = 1;
            } else {
                op = 2;
            }
        }
        if (op != 0) {
            enqueuePackageUpdated(new PackageUpdatedTask(op, new String[]{packageName}));
        }

    }

    public static ILoadAppApi instance() {
        return Holder.instance;
    }

    /**
     * Stops any current task and returns a new one without posting it, so the caller decides where
     * it runs. Stopping only sets a flag, which the old task checks between batches.
     */
    @Override
    public Runnable loadAppRunnable(Context mContext, boolean mIsLaunching) {
        Logger.d(TAG, "loadAppRunnable: ");
        synchronized (mLock) {
            if (mLoaderTask != null) {
                Logger.d(TAG, "loadAppRunnable: mLoaderTask != null\uFF0C call mLoaderTask.stopLocked()");
                mLoaderTask.stopLocked();
            }
            mLoaderTask = new LoadAppTask(mContext, mIsLaunching);
            return mLoaderTask;
        }
    }

    @Override
    public void stopLocked() {
        // Reads the field once into a local, so a concurrent reset to null between the check and
        // the call cannot be dereferenced.
        LoadAppTask loaderTask = mLoaderTask;
        if (loaderTask != null) {
            loaderTask.stopLocked();
        }
    }

    @Override
    public boolean isLaunching() {
        LoadAppTask loaderTask = mLoaderTask;
        if (loaderTask != null) {
            return loaderTask.isLaunching();
        }
        return false;
    }

    private Runnable resortAppsRunnable = new Runnable() {
        // Passed to resort(); observers are then notified with change type 2.
        public int sortType = 2;

        @Override
        public void run() {
            Log.d(TAG, "resortAppsRunnable: start");
            AppObserverManager.getInstance().getAllAppsList()
                    .resort(ContextUtil.getContext(), sortType);
            AppObserverManager.getInstance().notifyAppChanged(
                    AppObserverManager.getInstance().getAllAppsList().data,
                    2);
            Log.d(TAG, "resortAppsRunnable: end");
        }
    };

    @Override
    public void resortApp() {
        // Removing before posting collapses repeated requests into a single pending resort.
        sWorker.removeCallbacks(resortAppsRunnable);
        sWorker.post(resortAppsRunnable);
    }

    /**
     * The singleton is created on the first call to instance(), and that call also triggers
     * LoadApp's static setup of the worker thread and Glide.
     */
    public static class Holder {
        static LoadApp instance = new LoadApp();
    }

    /**
     * An inner class, so the task can read and clear the outer mLoaderTask and write mBatchSize.
     */
    public class LoadAppTask implements Runnable {

        static final boolean DEBUG_LOADERS = true;

        /**
         * Set by stopLocked(); checked before loading starts, before each batch, and before the
         * list is marked as loaded.
         */
        private boolean mStopped;
        private boolean mLoadAndBindStepFinished;
        private boolean mIsLaunching;
        private Context mContext;
        private Thread mWaitThread;
        private LoadAppCallBack loadCallBack;
        private String TAG = "LoadAppTask";

        public LoadAppTask(Context mContext, boolean mIsLaunching) {
            this.mContext = mContext;
            this.mIsLaunching = mIsLaunching;
            // Sets the loading flag as soon as a task is constructed, even one from
            // loadAppRunnable that is never posted; only the non-stopped path of run() clears it.
            AppObserverManager.getInstance().setAllAppsLoading(true);
        }

        public boolean isLaunching() {
            return mIsLaunching;
        }

        public void setLoadCallback(LoadAppCallBack callBack) {
            this.loadCallBack = callBack;
        }

        @Override
        public void run() {
            synchronized (mLock) {
                Log.d(TAG, "Setting thread priority to " +
                        (mIsLaunching ? "DEFAULT" : "BACKGROUND"));
                android.os.Process.setThreadPriority(mIsLaunching
                        ? android.os.Process.THREAD_PRIORITY_DEFAULT : android.os.Process.THREAD_PRIORITY_BACKGROUND);
            }
            if (!mStopped) {
                synchronized (mLock) {
                    // A launching task starts at default priority but drops straight to background
                    // here, so either kind of task does its loading at background priority.
                    if (mIsLaunching) {
                        Log.d(TAG, "Setting thread priority to BACKGROUND");
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                    }
                }

                // The blacklist must be loaded before the query so that contains() filters
                // correctly; the listener triggers a full reload whenever it changes.
                BlackList.getIntance().load(mContext);
                BlackList.getIntance().setBlackListChangedListenr(LoadApp.this);

                Log.d(TAG, "step 1: loading all apps");
                loadAndBindAllApps();

                // Append the game entries to the app list
                List<MyGameBean> gameList = GameAppManager.getInstance().getGameList(mContext);
                // The games are added after the last batch resort, so they sit at the end of the
                // list without being sorted; observers then get change type 1.
                for (MyGameBean myGameBean : gameList) {
                    AppObserverManager.getInstance().getAllAppsList().add(myGameBean);
                }

                AppObserverManager.getInstance().setAllAppsLoading(false);
                AppObserverManager.getInstance().notifyAppChanged(AppObserverManager.getInstance().getAllAppsList().data,
                        1);

                // Queues an AppIconIdleHandler that runs once the worker's queue is idle after
                // loading.
                sWorkerThread.getLooper().getQueue().addIdleHandler(new AppIconIdleHandler());

                synchronized (mLock) {
                    // Restore the default thread priority after we are done loading items
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                }

            }

            Log.d(TAG, "Comparing loaded icons to database icons");

            synchronized (mLock) {
                // Clears the field only if no newer task has replaced this one in the meantime.
                if (mLoaderTask == this) {
                    mLoaderTask = null;
                }

            }

            if (null != loadCallBack) {
                loadCallBack.loadSuccess();
            }

        }

        public void stopLocked() {
            synchronized (this) {
                mStopped = true;
                // Sets the flag under the task's own monitor and wakes any thread waiting on that
                // monitor.
                this.notify();
            }
        }


        private void loadAndBindAllApps() {
            Log.d(TAG, "loadAndBindAllApps mAllAppsLoaded=" + AppObserverManager.getInstance().isAllAppsLoaded());
            Resources _res = ContextUtil.getContext().getResources();
            if (_res != null) {
                mBatchSize = _res.getInteger(R.integer.config_allAppsBatchSize);
            }

            loadAllAppsByBatch();

            synchronized (this) {
                if (mStopped) {
                    // When stopped, the list is not marked as loaded.
                    return;
                }

                AppObserverManager.getInstance().setAllAppsLoaded(true);
            }
        }

        public void loadAllAppsByBatch() {
            final long t = SystemClock.uptimeMillis();

            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final PackageManager packageManager = mContext.getPackageManager();
            List<ResolveInfo> apps = null;
            // N starts at MAX_VALUE so the loop is entered once, and the first pass replaces it
            // with the real result count.
            int N = Integer.MAX_VALUE;

            int i = 0;
            int batchSize = -1;
            // Serializes list rebuilding with any other thread inside a block synchronized on
            // LoadApp.class, because tasks from loadAppRunnable may run off the worker.
            synchronized (LoadApp.class) {
                while (i < N && !mStopped) {
                    if (i == 0) {
                        // The shared list is cleared only once, before the first batch.
                        AppObserverManager.getInstance().getAllAppsList().clear();
                        final long qiaTime = SystemClock.uptimeMillis();
                        try {
                            apps = packageManager.queryIntentActivities(mainIntent, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.d(TAG, "queryIntentActivities took "
                                + (SystemClock.uptimeMillis() - qiaTime) + "ms, current tid: " + Thread.currentThread().getId());
                        // On a failed or empty query the method returns with the list left empty,
                        // and loadAndBindAllApps still marks it as loaded unless the task was
                        // stopped.
                        if (apps == null) {
                            return;
                        }
                        N = apps.size();
                        Log.d(TAG, "queryIntentActivities got " + N + " apps");
                        if (N == 0) {
                            // There are no apps?!?
                            return;
                        }
                        // For example, with N=45 and mBatchSize=20 the batches are 20, 20 and 5,
                        // with a resort after each; with mBatchSize 0 there is a single batch of
                        // 45.
                        if (mBatchSize == 0) {
                            batchSize = N;
                        } else {
                            batchSize = mBatchSize;
                        }
                    }

                    final long t2 = SystemClock.uptimeMillis();

                    // Iterate through the batch and update the data structures
                    int j = 0;
                    StringBuilder sb = new StringBuilder();
                    while (i < N && j < batchSize) {
                        final ResolveInfo info = apps.get(i);
                        final String packageName = info.activityInfo.applicationInfo.packageName;
                        final String className = info.activityInfo.name;
                        // Logs every resolved activity as "package-class", including the ones that
                        // are blacklisted.
                        sb.append(packageName).append("-").append(className).append(" ");
                        // Blacklisted activities are skipped
                        if (!BlackList.getIntance().contains(packageName, className)) {
                            ApplicationInfo app = new ApplicationInfo(packageManager, info, null);
                            IconCache.instance().getTitleAndIcon(app, info, null);
                            try {
                                PackageInfo packageInfo =
                                        packageManager.getPackageInfo(packageName, 0);
                                app.firstInstallTime = packageInfo.firstInstallTime;
                                SharedData shareData =
                                        AppUtils.getShareFrequency(ContextUtil.getContext());
                                long frequence = shareData.readData(packageName,
                                        0);
                                app.frequence = frequence;
                                // get applicationinfo size
                                long[] result = PackageUtil.getApplicationSize(mContext, packageManager,
                                        packageName);
                                // The package size is the sum of the first two values returned by
                                // getApplicationSize.
                                app.mPackageSize = result[0] + result[1];
                            } catch (Exception e) {
                                e.printStackTrace();
                                app.firstInstallTime = -1;
                            }
                            AppObserverManager.getInstance().getAllAppsList()
                                    .add(app);
                        }
                        ++i;
                        ++j;
                    }

                    Logger.v(TAG, sb.toString());
                    AppObserverManager.getInstance().getAllAppsList()
                            .resort(mContext);
                    // Resets the added list after each batch.
                    AppObserverManager.getInstance().getAllAppsList().added = new ArrayList<>();

                    Log.d(TAG, "batch of " + (j)
                            + " icons processed in "
                            + (SystemClock.uptimeMillis() - t2) + "ms");


                }
            }

            // DEBUG_LOADERS is a constant true, so the total timing is always logged.
            if (DEBUG_LOADERS) {
                Log.d(TAG, "cached all " + N + " apps in "
                        + (SystemClock.uptimeMillis() - t) + "ms");
            }
        }


        /**
         * mWaitThread and mLoadAndBindStepFinished are read only here.
         */
        public void dumpState() {
            Log.d(TAG, "mLoaderTask.mContext=" + mContext);
            Log.d(TAG, "mLoaderTask.mWaitThread=" + mWaitThread);
            Log.d(TAG, "mLoaderTask.mIsLaunching=" + mIsLaunching);
            Log.d(TAG, "mLoaderTask.mStopped=" + mStopped);
            Log.d(TAG, "mLoaderTask.mLoadAndBindStepFinished=" + mLoadAndBindStepFinished);
        }
    }

}
