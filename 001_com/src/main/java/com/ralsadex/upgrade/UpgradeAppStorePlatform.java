/*
 * Connects an upgrade SDK to the app-store platform interface, reporting every event to one shared
 * DownloadCallback with download type 4. startDownload posts a reused RequestAPIRunnable onto a
 * private background handler thread; it queries the SDK for the package and steps the SDK request
 * chain through download and install by calling chain.proceed(). The runnable's packageName field
 * marks the current request: each SDK callback compares the name captured at run time against it,
 * so events for a stopped or replaced package are dropped. reset() clears that marker and the
 * callback, so setDownloadCallback must be called again before the next download can report
 * anything. installAPK runs a separate install-from-path request on the same thread and announces
 * success by broadcast.
 */
package com.ralsadex.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.bean.AppInfo;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.platform.IAppStorePlatform;
import com.ralsadex.ff.component.utils.common.StringUtils;
import com.ralsadex.upgrade.sdk.core.AppUpgradeApi;
import com.ralsadex.upgrade.sdk.core.InstallCallback;
import com.ralsadex.upgrade.sdk.core.InstallWithPathRequest;
import com.ralsadex.upgrade.sdk.core.QueryResult;
import com.ralsadex.upgrade.sdk.core.StatusCode;
import com.ralsadex.upgrade.sdk.core.UpdateCallback;
import com.ralsadex.upgrade.sdk.core.internal.RequestChain;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UpgradeAppStorePlatform implements IAppStorePlatform {
    private static final String TAG = "Launcher_" + UpgradeAppStorePlatform.class.getSimpleName();
    private static final int UPDATE_TYPE_CHOICE = 1;
    private static final int UPDATE_TYPE_FORCE = 2;

    /**
     * Set only once, in initApi; the runnables call isUpgradeAvailable() again each time instead
     * of reading this field.
     */
    private boolean isAvailable = false;
    private final Context mContext;
    /**
     * Runs on one HandlerThread, so queued query and install runnables execute one at a time, in
     * posting order.
     */
    private final Handler mHandler;
    private AppUpgradeApi mUpgradeApi;
    private DownloadCallback mDownloadCallback;
    private RequestAPIRunnable mRequestAPIRunnable;
    private InstallAPKRunnable mInstallAPKRunnable;
    /**
     * Query result for the current package, replayed to a repeat startDownload; cleared whenever a
     * different package is requested so an old result is never replayed.
     */
    private AppInfo curAppInfo;

    public UpgradeAppStorePlatform(Context context) {
        // Keeps the application context rather than the one passed in, so this long-lived object
        // does not hold on to the caller's context.
        mContext = context.getApplicationContext();
        initApi();
        // The thread is started before getLooper(), which waits until the thread's looper exists.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    private void initApi() {
        // The null check makes SDK creation and init happen only once per instance.
        if (mUpgradeApi == null) {
            mUpgradeApi = AppUpgradeApi.Factory.create();
            mUpgradeApi.init(mContext, "YOUR_UPGRADE_AUTHORIZATION_CODE");
            isAvailable = isUpgradeAvailable();
        }
    }

    private boolean isUpgradeAvailable() {
        if (mUpgradeApi != null)
            return mUpgradeApi.isAvailable();
        else
            return false;
    }

    @Override
    public String platformName() {
        return "下载平台： 统一升级平台 downloadType = 4 ";
    }

    @Override
    public void setDownloadCallback(String s, DownloadCallback downloadCallback) {
        // The first argument is ignored; one callback serves every package and is replaced by each
        // call.
        mDownloadCallback = downloadCallback;
    }

    /**
     * Reports onStart, then either replays the state of the package already in progress or
     * switches the shared runnable to the new package and queues a fresh query.
     */
    @Override
    public void startDownload(Context context, String packageName, boolean isUpdate) {
        // One runnable is reused for all packages, so its packageName is the single record of
        // which request is current.
        if (mRequestAPIRunnable == null) {
            mRequestAPIRunnable = new RequestAPIRunnable();
        }
        if (isUpdate && mDownloadCallback != null)
            mDownloadCallback.onStart(4, packageName);
        String lastPackageName = mRequestAPIRunnable.getPackageName();
        // A repeat call for the package already in progress does not query again. It replays the
        // query result, once it has arrived, and the last progress to the current callback and
        // returns.
        if (packageName.equals(lastPackageName)) {
            Log.v(TAG, "loading.... please wait");
            if (mDownloadCallback != null){
                if (curAppInfo != null) {
                    mDownloadCallback.onQuerySuccess(curAppInfo);
                }
                mDownloadCallback.onDownloadChanged((int) mRequestAPIRunnable.curProgress, 0);
            }
            return;
        } else {
            // Drops a query for the previous package that has not run yet; one already handed to
            // the SDK keeps running, but its callbacks stop matching packageName.
            mHandler.removeCallbacks(mRequestAPIRunnable);
            mRequestAPIRunnable.setPackageName(packageName);
            curAppInfo = null;
        }
        if (isUpdate && mDownloadCallback != null)
            mDownloadCallback.onTryDownLoad(4, packageName);
        // onTryDownLoad is sent only when a new query is queued, never for a repeat call.
        mHandler.post(mRequestAPIRunnable);
    }

    @Override
    public void stopDownload(String packageName) {
        if (mRequestAPIRunnable != null) {
            // Only clears the shared marker and callback; no SDK call is made, so later SDK events
            // for that package are simply ignored because their name no longer matches. The
            // packageName argument is not used.
            mRequestAPIRunnable.reset();
        }
    }

    @Override
    public void stopAndDeleteDownload(String packageName) {
        // Just stops; nothing is deleted here.
        stopDownload(packageName);
    }

    /**
     * Collects the names of installed packages; if the package manager throws, whatever was
     * gathered so far, possibly nothing, is returned.
     */
    private List<String> getPkgList() {
        List<String> appPkgName = new ArrayList<>();
        try {
            PackageManager pm = mContext.getPackageManager();
            List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            for (PackageInfo packageInfo : packageInfos) {
                String packageName = packageInfo.packageName;
                appPkgName.add(packageName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return appPkgName;
    }

    /**
     * A failure reaches the callback only for the current request, and the reset then clears the
     * marker, so at most one failure is reported per request. TextUtils.equals treats two nulls as
     * equal.
     */
    private void onDownloadFailed(final String code,final String msg,final String packageName) {
        Log.i(TAG, "onDownloadFailed: " + msg);
        if ((mRequestAPIRunnable != null)
                && (TextUtils.equals(packageName,mRequestAPIRunnable.packageName))) {
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadFailed(4, code, msg, true);
                mRequestAPIRunnable.reset();
            }
        }

    }

    /**
     * Validates before queueing; a rejection goes through onDownloadFailed, so it is delivered
     * only if packageName is also the current download request.
     */
    public void installAPK(String path,String packageName){
        if(!isUpgradeAvailable() || StringUtils.isEmpty(path) || StringUtils.isEmpty(packageName)){
            onDownloadFailed("4_001",
                    "upgrade_sdk_un_support_feat , isAvailable = false",packageName);
            return;
        }
        if (mInstallAPKRunnable == null) {
            mInstallAPKRunnable = new InstallAPKRunnable();
        }
        mInstallAPKRunnable.setPackageName(packageName);
        mInstallAPKRunnable.setInstallApkPath(path);
        // The same runnable instance is reused, so an install still waiting in the queue is
        // removed and replaced by this one, with the path and package just set.
        mHandler.removeCallbacks(mInstallAPKRunnable);
        mHandler.post(mInstallAPKRunnable);
    }

    private class RequestAPIRunnable implements Runnable {

        private String packageName = null;
        /**
         * Limits the package-mismatch log during progress to once per package.
         */
        private boolean hasLogError = false;

        /**
         * Last reported download percentage, 0 to 100, replayed to a repeat startDownload.
         */
        public long curProgress = 0;

        private void setPackageName(String packageName) {
            this.packageName = packageName;
            hasLogError = false;
        }

        private String getPackageName() {
            return packageName;
        }

        private void reset() {
            Log.v(TAG, "RequestAPIRunnable params reset");
            packageName = null;
            // Nulls the outer class's callback too, so nothing is reported until
            // setDownloadCallback is called again.
            mDownloadCallback = null;
            hasLogError = false;
            curProgress = 0;
        }

        @Override
        public void run() {
            // Captured because the field can change while SDK callbacks are pending; each callback
            // compares against this snapshot.
            final String usingPackageName = packageName;
            Log.d(TAG, "run: isAvailable = " + isUpgradeAvailable());
            if(!isUpgradeAvailable()){
                onDownloadFailed("4_001",
                        "upgrade_sdk_un_support_feat , isAvailable = false",usingPackageName);
                return;
            }
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                Log.i(TAG, "usingPackageName: " + packageName);
                // A null name, e.g. after reset before the queued run, ends the run silently with
                // no failure report.
                if (mUpgradeApi == null || usingPackageName == null)
                    return;

                // The "0" pattern rounds to a whole number, e.g. 66.67 becomes "67" and 33.33
                // becomes "33".
                final DecimalFormat df = new DecimalFormat("0");
                mUpgradeApi.update(usingPackageName, new UpdateCallback() {
                    @Override
                    public void onResult(RequestChain chain, int state, QueryResult result) {
                        Log.d(TAG, "onResult state = [" + state + "]");
                        // Only state 100 with a non-empty list is searched; state 100 with a
                        // missing or empty list falls through to the generic query failure below.
                        if(state == 100 && result != null && result.getUpdateInfoList() != null && !result.getUpdateInfoList().isEmpty()) {
                            List<QueryResult.UpdateInfo> updateInfoList = result.getUpdateInfoList();
                            boolean found = false;
                            for(QueryResult.UpdateInfo updateInfo:updateInfoList) {
                                // This matches the package of this request without regard to case,
                                // while it is still the current request. Only a matching entry lets
                                // chain.proceed() continue the SDK chain into the download.
                                if(usingPackageName.equals(packageName)
                                        && updateInfo.getPackageName().equalsIgnoreCase(usingPackageName)) {
                                    found = true;
                                    // Each matching entry overwrites curAppInfo and is reported,
                                    // so with duplicates the last one is the one kept.
                                    curAppInfo = new AppInfo(updateInfo);
                                    if (mDownloadCallback != null) {
                                        mDownloadCallback.onQuerySuccess(curAppInfo);
                                        Log.d(TAG, "onResult: appInfo = " + curAppInfo);
                                    }
                                }
                            }
                            if(found) {
                                chain.proceed();

                            } else {
                                Log.i(TAG,"the app no server");
                                onDownloadFailed(String.valueOf(state),
                                        "app_not_found_in_server",usingPackageName);
                                // onDownloadFailed resets only when a callback is set; this covers
                                // the case without a callback.
                                if (usingPackageName.equals(packageName)) {
                                    reset();
                                }
                            }
                        } else if(state != 102
                                    && state != 101
                                    && state != 2
                                    && state != 4) {
                                // Any state other than 100, 101, 102, 2 and 4 fails with the SDK's
                                // status text for that code.
                                onDownloadFailed(String.valueOf(state),
                                        "query state " + StatusCode.getInfo(state),usingPackageName);

                        } else {
                            // States 101, 102, 2 and 4 are all reported as the app not being on
                            // the server, with the state as the code.
                            Log.i(TAG,"the app no server");
                            onDownloadFailed(String.valueOf(state),
                                    "app_not_found_in_server",usingPackageName);
                        }
                    }

                    @Override
                    public void onDownloadChanged(RequestChain chain, int state, long id, long size, long total) {
                        // When the download finishes, progress is forced to 100 and success is
                        // reported before the chain goes on to install. A request that was stopped
                        // or replaced meanwhile does not go on to install.
                        if (state == 203) {
                            Log.i(TAG, "onDownloadChanged DOWNLOAD_FINISH");
                            if(usingPackageName.equals(packageName) && mDownloadCallback != null){
                                mDownloadCallback.onDownloadChanged(100, 0);
                                mDownloadCallback.onDownloadSuccess(4, packageName);
                            }
                            if (usingPackageName.equals(packageName)) {
                                chain.proceed();
                            }
                        } else if(state == 301){
                            Log.i(TAG, "onDownloadChanged: INSTALLING");
                            // 301 (installing) keeps the bar at 100 for the current request.
                            if(usingPackageName.equals(packageName) && mDownloadCallback != null){
                                mDownloadCallback.onDownloadChanged(100, 0);
                            }
                        } else if (state == 201) {
                            if(!usingPackageName.equals(packageName)){
                                if(!hasLogError){
                                    Log.i(TAG,"packageName not same: " + packageName + ", usingPackageName: " + usingPackageName);
                                    hasLogError = true;
                                }
                                return;
                            }
                            try {
                                long progress;
                                // With total 0 the float division would give infinity or NaN,
                                // which could not be parsed; the guard reports 0 instead.
                                if (total == 0) {
                                    progress = 0;
                                } else {
                                    // Example: size 512 and total 2048 give 25.0, formatted "25",
                                    // parsed to 25.
                                    progress = Integer.parseInt(df.format((float) size / total * 100));
                                }
                                // Only changes are logged, but the callback below still receives
                                // every progress event.
                                if (progress != curProgress) {
                                    curProgress = progress;
                                    Log.i(TAG, "download process: " + curProgress + "packageName = " + packageName);
                                }
                            } catch (Exception e) {
                                // A parse failure resets progress to 0 rather than stopping the
                                // report.
                                e.printStackTrace();
                                curProgress = 0;
                            }
                            if (mDownloadCallback != null) {
                                // The raw byte count is passed along with the percentage.
                                mDownloadCallback.onDownloadChanged((int) curProgress, size);
                            }
                        } else if(state == 200){
                            // 200 (ready to download) is only logged.
                            Log.i(TAG,"onDownloadChanged: READY_TO_DOWNLOAD");
                        } else if(state == 202) {
                            // 202 and every unlisted state are reported the same way, as a
                            // download error with the SDK's status text.
                            onDownloadFailed(String.valueOf(state),
                                    "update download error: " + StatusCode.getInfo(state),usingPackageName);
                        }else {
                            onDownloadFailed(String.valueOf(state),
                                    "update download error: " + StatusCode.getInfo(state),usingPackageName);
                        }
                    }

                    @Override
                    public void onInstallChanged(int state, int detailState) {
                        Log.d(TAG, "onInstallChanged: state = [" + state + "], stateInfo = [" + detailState + "]");
                        // 302, or 303 with detail 5, is treated as a finished install
                        if (state == 302 || (state == 303 && detailState == 5)) {
                            // On success the reset clears the marker and callback, so any later
                            // event for this request is ignored.
                            if(usingPackageName.equals(packageName) && mDownloadCallback != null){
                                mDownloadCallback.onInstallSuccess(4, packageName);
                                mRequestAPIRunnable.reset();
                            }
                        }else if (state == 300 || state == 301){
                            if(usingPackageName.equals(packageName) && mDownloadCallback != null){
                                mDownloadCallback.onDownloadChanged(100, 0);
                            }
                        }else if(state == 303) {
                            // 303 with a detail other than 5 is a failure; states not listed here
                            // are ignored.
                            onDownloadFailed(String.valueOf(state),
                                    "update download error: " + StatusCode.getInfo(state), usingPackageName);
                        }
                    }
                });
            }else {
                // No network fails with a fixed code before the SDK is called.
                onDownloadFailed("4_501",
                        "net exception",usingPackageName);
            }
        }
    }

    /**
     * Installs an APK from a file path, separately from the query and download chain; it shares
     * only the failure reporting.
     */
    private class InstallAPKRunnable implements Runnable {

        private String packageName = null;
        private String installApkPath = null;

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setInstallApkPath(String installApkPath) {
            this.installApkPath = installApkPath;
        }

        @Override
        public void run() {
            // Missing data is reported with the same code and message as the network failure in
            // the query runnable.
            if (mUpgradeApi == null || StringUtils.isEmpty(packageName) || StringUtils.isEmpty(installApkPath)) {
                onDownloadFailed("4_501",
                        "net exception",packageName);
                return;
            }
            // Captured so the callback keeps this request's name even if a later installAPK
            // overwrites the field.
            final String installPackageName = packageName;
            InstallWithPathRequest request = new InstallWithPathRequest();
            request.setPackageName(installPackageName);
            request.setApkPath(installApkPath);
            mUpgradeApi.installAPKWithPath(request, new InstallCallback() {
                @Override
                public void onInstallChanged(int state, int stateInfo) {
                    Logger.d(TAG, "onInstallChanged state = " + state + ", stateInfo = " + stateInfo);
                    if (state == 302 || (state == 303 && stateInfo == 5)){
                        // Success goes out as a broadcast with this action and these extras, not
                        // through the DownloadCallback.
                        Intent installIntent=new Intent("packageinstaller.upgrade");
                        installIntent.putExtra("error","sucessful");
                        installIntent.putExtra("packagename",installPackageName);
                        mContext.sendBroadcast(installIntent);
                    }else if (state != 300 && state != 301){
                        onDownloadFailed(String.valueOf(state),
                                "update download error: " + StatusCode.getInfo(state), installPackageName);
                    }
                }
            });
        }
    }

    /**
     * Maps the update type to a state: 1 for choice, 2 for force, 0 for any other value.
     */
    private int getState(int needUpdate) {
        int state = 0;
        if (needUpdate == UPDATE_TYPE_CHOICE) {
            state = 1;
        } else if (needUpdate == UPDATE_TYPE_FORCE) {
            state = 2;
        }
        return state;
    }
}
