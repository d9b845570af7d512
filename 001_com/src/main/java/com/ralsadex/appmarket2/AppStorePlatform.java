/*
 * Queues app download requests and drives them through a separate app-market process over a bound
 * AIDL service, reporting query, progress, download, install and failure events back to weakly
 * held callbacks. A caller registers a callback per package with setDownloadCallback, then
 * startDownload lets getThirdAppBean post the single reusable RequestAPIRunnable to a private
 * worker thread, binding the service first if needed so that onServiceConnected posts it instead.
 * The runnable asks the service whether the app is online, and sendCallbackCompleted stores the
 * answer in the package's queue entry and, when nothing else is downloading, starts the download
 * and registers the status observer whose onChange turns service status codes into callbacks. With
 * multi-task mode off, one package downloads at a time while the rest wait in the
 * insertion-ordered map. stopDownload and stopAndDeleteDownload remove the active entry and then
 * start the first waiting one, or unbind when the queue is empty.
 */
package com.ralsadex.appmarket2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ralsadex.appmarket2.thirdParty.IThirdPartyService;
import com.ralsadex.appmarket2.thirdParty.IThirdStatusObserve;
import com.ralsadex.appmarket2.thirdParty.ThirdAppInfo;
import com.ralsadex.cyberui.bean.AppInfo;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.platform.IAppStorePlatform;
import com.ralsadex.ff.component.utils.common.StringUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppStorePlatform implements IAppStorePlatform {
    /**
     * Package and action are set together on the explicit intent that bindService sends, so only
     * the app-market's service matches it.
     */
    public static final String mPackageName = "com.ralsadex.appmarket2";
    public static final String mAction = "com.ralsadex.appmarket2.thirdParty.ThirdPartyService";
    /**
     * Kept false, so preparetoDownload leaves a newly queried app waiting whenever
     * getCurDownLoadingPackageName reports an active download.
     */
    private final static boolean isSupportMultiMode = false;//下载时是否支持多任务 true:是 false否
    private static AppStorePlatform mShopDataManager;
    private final String TAG = "Launcher_ShopData";
    /**
     * Lazily created singleton returned by getInstance; only the context from the first call is
     * kept, and later contexts are ignored.
     */
    private static AppStorePlatform jObj;
    /**
     * Insertion order is the download queue order, and sendNextTargetAppMap always takes the first
     * entry. The map is null until the first callback is registered, and printMapValue sets it
     * back to null once it is empty. The main thread, the worker, the IO pool and the service's
     * status events all use it, so it is read and changed only under this instance's lock.
     */
    private LinkedHashMap<String,TargetAppBean> map;

    /**
     * Last result of checkOnline, with its package name overwritten by the requested one;
     * sendCallbackCompleted wraps this field, and the stop methods use its package name when no
     * other app is queued.
     */
    private ThirdAppInfo mThirdAppInfo;
    /**
     * Last percentage from a status 0 event for the active download, replayed to a caller that
     * repeats startDownload for that package; sendNextTargetAppMap sets it back to 0.
     */
    private long curProgress;


    private Context mContext;

    /**
     * Set by onServiceConnected and cleared on disconnect or unbind; while it is null,
     * getThirdAppBean binds instead of posting the query.
     */
    private IThirdPartyService mIThirdPartyService;
    /**
     * Handler on a dedicated thread created on first use in getThirdAppBean, so remote queries run
     * off the caller's thread and one at a time.
     */
    private Handler mWorker = null;
    /**
     * One runnable reused for every query; its type and package name also mark the request in
     * flight, which getThirdAppBean compares to skip duplicates, and reset clears them after a
     * failure or install.
     */
    private RequestAPIRunnable mRequestAPIRunnable = null;
    /**
     * Created once by checkOnchange and registered again with the service for each started
     * download.
     */
    private IThirdStatusObserve mIThirdStatusObserve;


    private AppStorePlatform(Context ctx) {
        // Only the application context is kept, because the static instance lives as long as the
        // process and would otherwise hold on to an activity passed in.
        mContext = ctx.getApplicationContext();
        mThirdAppInfo = null;
        curProgress = 0;
    }

    public static AppStorePlatform getInstance(Context ct) {
        if (jObj == null) {
            jObj = new AppStorePlatform(ct);
        }
        return jObj;
    }

    @Override
    public void setDownloadCallback(String packageName, DownloadCallback callback) {
        // A null callback leaves the queue untouched and gets no failure report.
        if(callback == null){
            return;
        }
        //包名为空时直接回调失败
        if(TextUtils.isEmpty(packageName) && callback != null){
            // The first argument 2 is the download type this platform reports in each of its
            // callbacks, matching the label in platformName.
            callback.onDownloadFailed(2, "3_101", "target app package name is empty");
            return;
        }

        // A second registration for a package already in the map is ignored, so the first callback
        // keeps receiving that package's events.
        initTargetAppMap(packageName,new WeakReference<>(callback));
    }

    @Override
    public void startDownload(Context ct, String appPckageName, boolean tryDownload) {
        // The start event goes out before any query, to whatever callback setDownloadCallback
        // stored; a package never registered gets no callbacks at all.
        WeakReference<DownloadCallback> curr = currCallBack(appPckageName);
        if(curr != null && curr.get() != null){
            curr.get().onStart(2,appPckageName);
        }

        // The source value 2 passed here is what the duplicate checks in getThirdAppBean compare
        // against the runnable's type.
        getThirdAppBean(2, appPckageName, tryDownload);
    }

    @Override
    public void stopDownload(String appPckageName) {
        try {
            Logger.i(TAG, "stopDownLoad===mIThirdPartyService==" + mIThirdPartyService);
            // The check and the removal share the lock, so no status event or query on another
            // thread can change which app is active between them.
            synchronized (this) {
                // A package other than the active download is only dropped from the queue;
                // example: with A downloading and B waiting, stopDownload(B) removes B and returns
                // without touching the service. A null or empty map falls through to the
                // stop-active path.
                if(!appPckageName.equals(getCurDownLoadingPackageName()) && map != null && !map.isEmpty()){
                    Logger.d(TAG,"remove no server app: "+ appPckageName);
                    map.remove(appPckageName);
                    return;
                }
            }
            //更新map集合
            if(isNextTargetApp()){
                //下载下一个任务
                sendNextTargetAppMap();
            }else {
                // Reached when isNextTargetApp, which has just removed the active entry, finds the
                // queue empty; otherwise the first waiting app was started instead. The observer
                // is detached and the service unbound, without a stop call to the service.
                if (mIThirdPartyService != null) {
                    mIThirdPartyService.removeObserve(null);
                    if (null != mThirdAppInfo) {
                        Logger.i(TAG, "packagename==" + mThirdAppInfo.getPackageName());
                    }
                }
                // unBindService nulls mIThirdPartyService, so a later startDownload binds afresh.
                unBindService();
                mShopDataManager = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void stopAndDeleteDownload(String packageName) {
        try {
            Logger.i(TAG, "stopDownLoad===mIThirdPartyService==" + mIThirdPartyService);
            synchronized (this) {
                // Same queue-only removal as in stopDownload when the package is not the active
                // download.
                if(!packageName.equals(getCurDownLoadingPackageName()) && map != null && !map.isEmpty()){
                    Logger.d(TAG,"remove no server app: "+ packageName);
                    map.remove(packageName);
                    return;
                }
            }
            //更新map集合
            String curPackageName = getCurDownLoadingPackageName();
            // curPackageName is read before isNextTargetApp because that call removes the active
            // entry, after which getCurDownLoadingPackageName would return an empty string.
            if(isNextTargetApp()){
                //下载下一个任务
                if (mIThirdPartyService != null && !TextUtils.isEmpty(curPackageName)) {
                    // The active download is cancelled in the service before the next queued app
                    // is started.
                    mIThirdPartyService.stop(curPackageName);
                }
                sendNextTargetAppMap();
            }
            else {
                if (mIThirdPartyService != null) {
                    mIThirdPartyService.removeObserve(null);
                    if (null != mThirdAppInfo) {
                        Logger.i(TAG, "packagename==" + mThirdAppInfo.getPackageName());
                        // With the queue empty, mThirdAppInfo names the last queried app, and that
                        // is the package stopped.
                        mIThirdPartyService.stop(mThirdAppInfo.getPackageName());
                    }
                }
                unBindService();
                mShopDataManager = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定服务
     */
    public void bindService(String packageName) {
        // Binding runs on the IO pool; on success onServiceConnected posts the already configured
        // mRequestAPIRunnable, so nothing here starts the query. A false result, or a missing
        // context, reports 2_501 to the package's callback.
        ThreadUtils.post2IoThreadPool(new NamedRunnable("BindStore") {
            @Override
            protected void execute() {
                Logger.i(TAG, "bangdingservice====");
                Intent it = new Intent();
                it.setPackage(mPackageName);
                it.setAction(mAction);
                boolean binderResult = false;
                if (null != mContext) {
                    binderResult = mContext.bindService(it, mServiceConnection, Context.BIND_AUTO_CREATE);
                }
                if (!binderResult) {
                    sendCallbackFaild(packageName, "2_501", "net exception");
                }
            }
        });

    }

    private void unBindService() {
        try {
            Logger.i(TAG, "unBindService");
            // The reference is cleared before unbinding because onServiceDisconnected is not
            // called for a deliberate unbind; an exception such as unbinding a connection that is
            // not bound is caught and only logged.
            mIThirdPartyService = null;
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i(TAG, "-onServiceDisconnected--packagename===" + name.getPackageName() + "-classname-" + name.getClassName());
            // Only the reference is dropped; queued entries stay, and a later request that passes
            // the duplicate checks binds again.
            mIThirdPartyService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (service != null) {
                    mIThirdPartyService = IThirdPartyService.Stub.asInterface(service);
                    // mWorker is created in getThirdAppBean before bindService is called, and the
                    // runnable already carries the package and type set there, so the pending
                    // query runs as soon as the binder arrives.
                    mWorker.post(mRequestAPIRunnable);
                }
                Logger.i(TAG, "connect--service===" + mIThirdPartyService + "--name==" + name + "---service==" + service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Performs one checkOnline call on the worker thread for the package and type last set by
     * getThirdAppBean.
     */
    private class RequestAPIRunnable implements Runnable {
        private String packagename = null;
        /**
         * -1 means no request in flight; it never equals the source value 2 that startDownload
         * uses.
         */
        private int type = -1;

        private void setPackageName(String packageName) {
            packagename = packageName;
        }

        private String getPackageName() {
            return packagename;
        }

        private void setType(int whereFrom) {
            type = whereFrom;
        }

        private int getType() {
            return type;
        }

        /**
         * Clearing the type lets getThirdAppBean accept the same package again instead of treating
         * it as a duplicate.
         */
        private void reset() {
            Logger.v(TAG, "RequestAPIRunnable params reset");
            this.packagename = null;
            this.type = -1;
        }

        @Override
        public void run() {
            // Without a network the query is not attempted: the package fails with 2_501 and the
            // runnable is reset.
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                // The package is copied to a local, so the completed and RemoteException paths use
                // the name this run started with.
                String usingPackageName = packagename;
                try {
                    Logger.i(TAG, "usingPackageName==" + packagename);
                    // A null service or package does nothing and reports nothing, leaving type and
                    // package set.
                    if (mIThirdPartyService != null && usingPackageName != null) {
                        // checkOnline is a blocking remote call; a null answer means the service
                        // has no such app and is reported as 2_104.
                        mThirdAppInfo = mIThirdPartyService.checkOnline(usingPackageName);
                        if (mThirdAppInfo == null) {
                            Logger.i(TAG, "the app no server");
                            sendCallbackFaild(packagename, "2_104", "app_not_found_in_server");
                            this.reset();
                            return;
                        }

                        Logger.i(TAG, "info===" + mThirdAppInfo.getInfo());
                        // The requested name is written into the result, so sendCallbackCompleted
                        // and the queue lookup use the caller's key.
                        mThirdAppInfo.setPackageName(usingPackageName);
                        sendCallbackCompleted(mThirdAppInfo);

                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // This path does not reset by itself; the reset only happens if
                    // sendCallbackFaild reaches onDownloadFailed, which needs a live callback.
                    sendCallbackFaild(usingPackageName, "2_601", "exception");
                }

            } else {
                sendCallbackFaild(packagename, "2_501", "net exception");
                this.reset();
            }
        }
    }

    private void getThirdAppBean(int whereFrom, String packageName, boolean doDownload) {
        // Decides whether a start request needs a new query, can be answered from state already
        // held, or only has to wait.
        Logger.v(TAG, "getThirdAppBean," + "whereFrom:" + whereFrom + ",packagename:" + packageName + ",needCallStart:" + doDownload);
        // An empty package name is ignored without any callback.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        WeakReference<DownloadCallback> curr = currCallBack(packageName);
        // The worker thread and the runnable are created once and reused for every later request.
        if (mWorker == null) {
            HandlerThread thread = new HandlerThread("ShopDataManager");
            thread.start();
            mWorker = new Handler(thread.getLooper());
        }
        if (mRequestAPIRunnable == null) {
            mRequestAPIRunnable = new RequestAPIRunnable();
        }
        //判断是否已经点击下载过
        if(mRequestAPIRunnable.getType() == whereFrom && packageName.equals(getCurDownLoadingPackageName())){
            // Same source asking again for the app that is downloading: the stored info and last
            // progress are replayed, e.g. a second tap at 40% gets onQuerySuccess and
            // onDownloadChanged(40, 0), and no new query is made.
            Logger.v(TAG, "loading.... please wait");
            if(curr != null && curr.get() != null){
                TargetAppBean curTargetApp = getCurTargetApp();
                if(curTargetApp != null){
                    curr.get().onQuerySuccess(curTargetApp.getAppInfo());
                }
                curr.get().onDownloadChanged((int) curProgress, 0);
            }
            return;
        }

        //判断当前请求来源及包名是否已在下载队列中
        if (mRequestAPIRunnable.getType() == whereFrom && hasQueryedAppInfo(packageName)) {
            // Same source and the app is queued with its query already answered, so its own
            // entry's callback gets onQuerySuccess again and the app keeps waiting.
            Logger.d(TAG, " already in download queue ！ please wait..." + packageName);
            TargetAppBean bean = getContainsTargetApp(packageName);
            //已经查询完毕，返回应用信息
            if(bean != null){
                WeakReference<DownloadCallback> callback = bean.getCallback();
                if(callback != null && callback.get() != null){
                    callback.get().onQuerySuccess(bean.getAppInfo());
                }
            }
            return;
        }


        // A fresh query is needed; any not yet run post of the shared runnable is removed first,
        // so overwriting its package leaves at most one pending post, for the newest package.
        mWorker.removeCallbacks(mRequestAPIRunnable);
        mRequestAPIRunnable.setType(whereFrom);
        mRequestAPIRunnable.setPackageName(packageName);
        if(curr != null && curr.get() != null && doDownload){
            // onTryDownLoad is sent only when tryDownload is true; sendNextTargetAppMap passes
            // false.
            curr.get().onTryDownLoad(2, packageName);
        }
        if (mIThirdPartyService != null) {
            Logger.i(TAG, "mIThirdPartyService isnot null is=" + mIThirdPartyService);
            mWorker.post(mRequestAPIRunnable);
        } else {
            Logger.i(TAG, "mIThirdPartyService is null, so bindService");
            bindService(packageName);
        }
    }

    private void sendCallbackCompleted(ThirdAppInfo appInfo) {
        // The AppInfo is built from the mThirdAppInfo field, which the worker thread has just set
        // to this same object.
        AppInfo check = new AppInfo(mThirdAppInfo);

        WeakReference<DownloadCallback> callback = currCallBack(appInfo.getPackageName());
        if (callback != null && callback.get() != null) {
            callback.get().onQuerySuccess(check);
        } else {
            String info = (callback == null) ? "mCallbacks == null" : "mCallbacks.get() == null";
            Logger.v(TAG, info);
        }
        // The info is stored on the queue entry before preparetoDownload, so a repeated
        // startDownload for a waiting app hits the already-queried case in getThirdAppBean.
        addTargetAppMap(check);
        preparetoDownload(appInfo);
    }

    private void sendCallbackFaild(String packageName, String errorCode, String errorDesc) {
        WeakReference<DownloadCallback> callback = currCallBack(packageName);
        //优先按当前下载应用回调失败
        if(getCurTargetApp() != null && getCurTargetApp().getAppInfo() != null && getCurTargetApp().getAppInfo().getPackageName().equals(packageName)){
            if (getCurTargetApp().getCallback() != null && getCurTargetApp().getCallback().get() != null) {
                onDownloadFailed(packageName,errorCode,errorDesc);
            }
        }else {
            if (callback != null && callback.get() != null) {
                onDownloadFailed(packageName,errorCode,errorDesc);
            } else {
                String info = (callback == null) ? "mCallbacks == null" : "mCallbacks.get() == null";
                Logger.v(TAG, info);
            }
        }
    }

    /**
     * Set when a status 0 event reaches 100 percent and cleared on any lower progress, so status 2
     * counts as finished only right after full progress.
     */
    boolean isDownloadEnd=false;
    /**
     * Pattern 0 formats to a whole number, so percentages are rounded rather than cut off;
     * DecimalFormat rounds half to even by default, so 66.67 becomes 67 and 12.5 becomes 12.
     */
    DecimalFormat df = new DecimalFormat("0");
    /**
     * Builds the status observer on first use and registers it with the service; preparetoDownload
     * calls this only after a non-null service has started the download.
     */
    private void checkOnchange() {
        if (mIThirdStatusObserve == null) {
            mIThirdStatusObserve = new IThirdStatusObserve.Stub() {
                @Override
                public void onChange(final String packagename, int totalsize, int downsize, int status) {
                    // Runs on a binder thread of this process, so it reaches the queue only
                    // through the synchronized helpers.
                    Logger.i(TAG, "packagename==" + packagename + "--usepackagename==" + packagename + "--totalSize-" + totalsize + "--downSize==" + downsize + "--state==" + status);
                    WeakReference<DownloadCallback> callback = currCallBack(packagename);
                    if (packagename != null && packagename.equals(getCurDownLoadingPackageName())) {
                        int process = 0;
                        // A zero total leaves the progress at 0 instead of dividing by zero;
                        // example: downsize 2560 of 10240 gives 25.0, formatted as 25 and parsed
                        // back to the int 25.
                        if (totalsize != 0) {
                            try {
                                process = Integer.valueOf(df.format((float) downsize / totalsize * 100));
                                Logger.i("xiewfdl", "==process==" + process);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.i(TAG, "==" + e.toString());
                            }
                        }
                        Logger.i("xiewfdl", "packagename==" + packagename + "--totalSize-" + totalsize + "--downSize==" + downsize + "--state==" + status + "==process==" + process);
                        // Status 0 is a progress tick: it updates curProgress and notifies the
                        // active entry's callback, falling back to the callback registered for the
                        // event's package.
                        if (0 == status) {
                            curProgress = process;
                            if(getCurTargetApp() != null){
                                if(getCurTargetApp().getCallback() != null && getCurTargetApp().getCallback().get() != null){
                                    getCurTargetApp().getCallback().get().onDownloadChanged(process, downsize);
                                }
                            }else {
                                if(callback != null && callback.get() != null){
                                    callback.get().onDownloadChanged(process, downsize);
                                }
                            }



                            if (process == 100) {
                                isDownloadEnd=true;
                            }else{
                                isDownloadEnd=false;
                            }
                        }

                        else if (1 == status) {
                            Logger.i(TAG, "onChange: APPINFO_STATUS_NOT_INSTALL");
                        } else if (2 == status) {
                            // A completion event counts only when its own progress is 100 and the
                            // previous tick also reached 100; a status 2 event with totalsize 0
                            // computes 0 and is ignored.
                            if(process == 100 && isDownloadEnd){
                                Logger.i(TAG, "downloadcomplate***");
                                if(getCurTargetApp() != null){
                                    if(getCurTargetApp().getCallback() != null && getCurTargetApp().getCallback().get() != null){
                                        getCurTargetApp().getCallback().get().onDownloadSuccess(2, packagename);
                                    }
                                }else {
                                    if(callback != null && callback.get() != null){
                                        callback.get().onDownloadSuccess(2, packagename);
                                    }
                                }
                                isDownloadEnd=false;
                            }
                        } else if (4 == status) {
                            Logger.i(TAG, "onChange: APPINFO_STATUS_WAIT_INSTALL");
                        } else if (3 == status) {
                            Logger.i(TAG, "downloadcomplate~~~~~~~~~");

                            // Status 3 reports installation; resetting the runnable lets a later
                            // request for the same package query again instead of hitting the
                            // duplicate checks.
                            if (mRequestAPIRunnable != null) {
                                mRequestAPIRunnable.reset();
                            }
                            if(getCurTargetApp() != null){
                                if(getCurTargetApp().getCallback() != null && getCurTargetApp().getCallback().get() != null){
                                    getCurTargetApp().getCallback().get().onInstallSuccess(2, packagename);
                                }
                            }else {
                                if(callback != null && callback.get() != null){
                                    callback.get().onInstallSuccess(2, packagename);
                                }
                            }

                        } else if (11 == status) {
                            // Status 11 fails at once with the signature message, while 6, 7 and
                            // 10000 ask the service for details through sendErrorInfo.
                            onDownloadFailed(packagename, String.valueOf(status),"app_signature_error");
                        } else if (6 == status) {
                            sendErrorInfo(packagename, status);
                        } else if (7 == status) {
                            sendErrorInfo(packagename, status);
                        }
                        else if(9 == status) {
                            // Status 9 is only logged, so a paused download stays the active
                            // entry.
                            Logger.d(TAG, "String.valueOf(state) 暂停 _ "+status);
                        }else if(10000 == status){
                            sendErrorInfo(packagename, status);
                        }else {
                            // Any other code is passed on as the error code with the message
                            // exception.
                            onDownloadFailed(packagename, String.valueOf(status),"exception");
                        }
                    } else {
                        Logger.i(TAG, "baoming--buyizhi==");
                    }

                }
            };
        }
        try {
            Logger.i(TAG, "==remove and observire");
            // Removing before adding keeps a single registration of the same observer, since this
            // runs for every started download.
            mIThirdPartyService.removeObserve(mIThirdStatusObserve);
            mIThirdPartyService.observe(mIThirdStatusObserve);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failure with download type 2; the queue is left as it is and only the runnable is
     * reset, so the same package can be requested again.
     */
    private void onDownloadFailed(String packageName, String errorCode, String errorDesc){
        //包名与当前下载应用一致时回调当前下载应用，否则回调该包名对应的回调
        if(getCurTargetApp() != null && getCurTargetApp().getAppInfo() != null && getCurTargetApp().getAppInfo().getPackageName().equals(packageName)){
            if(getCurTargetApp().getCallback() != null && getCurTargetApp().getCallback().get() != null){
                getCurTargetApp().getCallback().get().onDownloadFailed(2, errorCode, errorDesc);
            }
        }else {
            WeakReference<DownloadCallback> callback = currCallBack(packageName);
            if(callback != null && callback.get() != null){
                callback.get().onDownloadFailed(2, errorCode, errorDesc);
            }
        }
        mRequestAPIRunnable.reset();
    }


    private void preparetoDownload(ThirdAppInfo info) {
        Logger.v(TAG, "downloadPrepared");
        if (info == null) {
            return;
        }
        //非多任务模式下，如果当前有应用正在下载，则不进行下一个应用下载
        if(!isSupportMultiMode && !StringUtils.isEmpty(getCurDownLoadingPackageName())){
            // The app stays queued with its info stored and waits until a stop call moves the
            // queue on.
            Logger.d(TAG, " wait downloading : "+getCurDownLoadingPackageName());
            return;
        }
        try {
            Logger.i(TAG, "mIThirdPartyService===" + mIThirdPartyService);
            if (mIThirdPartyService != null) {
                // The flag is set before the remote start so getCurDownLoadingPackageName already
                // names this app when the first status event arrives; it takes effect only if the
                // package has a queue entry.
                updateCurDownLoadingTarget(info.getPackageName());
                mIThirdPartyService.start(info.getPackageName(), true);
                checkOnchange();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // On a failed start the app is reported and the queue advances: isNextTargetApp drops
            // the active entry and sendNextTargetAppMap starts the first remaining one.
            onDownloadFailed(info.getPackageName(), "2_601", "exception");
            if (isNextTargetApp()) {
                sendNextTargetAppMap();
            }
        }
    }

    private void sendErrorInfo(String packageName, final int status) {
        // The lookup runs on the IO pool because getAppInfo is a blocking remote call and onChange
        // is running on a binder thread.
        ThreadUtils.post2IoThreadPool(new NamedRunnable("download_err") {
            @Override
            protected void execute() {
                // The active download's name is preferred; the event's package is used only when
                // nothing is marked downloading.
                String usePackagename = getCurDownLoadingPackageName();
                if (usePackagename.isEmpty()) {
                    usePackagename = packageName;
                }
                try {
                    Logger.i(TAG, "xia zai anzhuang  fail packagename==" + usePackagename);
                    if (mIThirdPartyService != null && !TextUtils.isEmpty(usePackagename)) {
                        ThirdAppInfo info = mIThirdPartyService.getAppInfo(usePackagename);
                        Logger.i(TAG, "appinto==" + info);
                        // For status 10000 a missing info is reported as low storage with code
                        // 1004; for 6 and 7 it becomes 2_102.
                        if(info == null && status == 10000){
                            onDownloadFailed(usePackagename, String.valueOf(1004), "data_space_unenough");
                        }else if (info != null) {
                            // The service's tip status picks the message: 1004 and 1005 have their
                            // own texts and any other value is reported as exception with that
                            // value as the code.
                            final int erroStatus = info.getTipStatus();
                            Logger.i(TAG, "status==" + erroStatus);
                            switch (erroStatus) {
                                case 1004:
                                    onDownloadFailed(usePackagename, String.valueOf(erroStatus), "data_space_unenough");
                                    break;
                                case 1005:
                                    onDownloadFailed(usePackagename, String.valueOf(erroStatus),"app_signature_error");
                                    break;
                                default:
                                    onDownloadFailed(usePackagename, String.valueOf(erroStatus), "exception");
                                    break;
                            }
                        } else {
                            onDownloadFailed(usePackagename, "2_102", "app_not_found_in_server");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.i(TAG, "eption");
                    onDownloadFailed(usePackagename, "2_601", "exception");
                }

            }
        });

    }



    /**
     * 显示Map集合中的数据
     */
    private synchronized void printMapValue() {
        // Besides logging, this sets an emptied map to null; both callers check that map is
        // non-null first, and a later initTargetAppMap creates a new one.
        if (map != null && !map.isEmpty()) {
            try {
                Iterator iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Logger.d(TAG, "printMapValue: " + "     key = " + entry.getKey() + " , value = " + entry.getValue().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.d(TAG, "obj multiMapFilter = null or isEmpty");
            map.clear();
            map = null;
        }
    }


    /**
     * 初始化目标应用map集合，依据packagename存放TargetAppBean
     * map集合内存在包名相同的不再重复添加
     *
     * @param packageName 目的应用包名
     * @param rs          当前设置的回调,包含包名及回调
     */
    private synchronized void initTargetAppMap(String packageName, WeakReference<DownloadCallback> rs) {
        if (map == null) {
            this.map = new LinkedHashMap<String, TargetAppBean>();
        }
        //已存在
        if(this.map.containsKey(packageName)){
            return;
        }
        Logger.d(TAG,"initTargetAppMap: " + packageName);
        // New entries start with no app info and no downloading flag, and go to the end of the
        // insertion order, which is their place in the download queue.
        TargetAppBean newBean = new TargetAppBean(packageName,rs,null);
        map.put(packageName,newBean);
    }


    /**
     * 根据包名获取需要操作应用的回调
     *
     * @param appPackageName 需要获取回调的包名
     * @return 对应包名的回调
     */
    private synchronized WeakReference<DownloadCallback> currCallBack(String appPackageName) {
        // The WeakReference itself is returned, so callers also check get(), since the callback
        // may already have been collected.
        if(map == null){
            return null;
        }
        TargetAppBean bean =  map.get(appPackageName);
        if(bean != null){
            return   bean.getCallback();
        }
        return null;
    }

    /**
     * 成功查询到服务器应用并获取应用信息后添加到TargetAppBean
     * @param appInfo  添加到当前查询应用集合的App
     */
    private synchronized void addTargetAppMap(AppInfo appInfo){
        Logger.d(TAG,"addTargetAppMap: "+appInfo.toString());
        String packageName = appInfo.getPackageName();
        // If the entry was removed meanwhile, for example by a stop call, no info is stored, but
        // printMapValue still runs.
        if(map != null && !TextUtils.isEmpty(packageName)){
            TargetAppBean bean = map.get(packageName);
            if(bean != null){
                bean.setAppInfo(appInfo);
            }
            printMapValue();
        }
    }

    /**
     * 判定指定应用是否已经查询到应用信息
     * @param packageName 指定应用
     * @return true 已查询到
     *          false 未查询到
     */
    private synchronized boolean hasQueryedAppInfo(String packageName){
        if(map != null && !map.isEmpty() && map.containsKey(packageName)){
            TargetAppBean bean = map.get(packageName);
            // An entry registered but not yet answered counts as not queried, so getThirdAppBean
            // queries it again.
            if(bean == null || bean.getAppInfo() == null){
                return false;
            }else {
                Logger.d(TAG,"hasQueryed:  "+packageName);
                return true;
            }
        }else {
            return false;
        }
    }

    /**
     * 根据Map中是否存在正在下载的标志，取出对应项的包名
     * @return ""  表示无正在下载的应用
     *          包名
     */
    private synchronized String getCurDownLoadingPackageName(){
        if(map == null || map.isEmpty()){
            return "";
        }
        // Scanning stops at the first flagged entry in queue order; an empty string means nothing
        // is downloading, which callers test with equals and isEmpty.
        String currLoading = "";
        try{
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, TargetAppBean> entry = (Map.Entry) iterator.next();
                if(entry.getValue().isDownLoading()){
                    currLoading = entry.getValue().getPackageName();
                    Logger.d(TAG,"currLoading: "+currLoading);
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return currLoading;
    }

    /**
     * 添加或更新当前下载应用的标志
     * @param appPackageName 下载应用包名
     */
    private synchronized void updateCurDownLoadingTarget(String appPackageName){
        Logger.d(TAG,"appPackageName = "+appPackageName);
        if(TextUtils.isEmpty(appPackageName)){
            return;
        }
        // A package without a queue entry is not flagged, so getCurDownLoadingPackageName will not
        // report it.
        if(map != null && !map.isEmpty() && map.containsKey(appPackageName) && map.get(appPackageName) != null){
            map.get(appPackageName).setDownLoading(true);
        }
    }

    /**
     * 获取当前回调及当前下载应用
     * @return 当前下载应用对应的回调
     */
    private synchronized TargetAppBean getCurTargetApp(){
        Logger.d(TAG,"appPackageName = "+getCurDownLoadingPackageName());
        // When nothing is downloading the key is the empty string, which setDownloadCallback never
        // stores, so null is returned and callers fall back to the callback for the event's
        // package.
        if(map != null && !map.isEmpty() && map.containsKey(getCurDownLoadingPackageName())){
            return map.get(getCurDownLoadingPackageName());
        }
        return null;
    }


    /**
     * 如果当前Map集合中包含某一包名对应的应用信息
     * 则返回当前包名对应的回调，可用于当前包名应用的后续回调操作
     * @param packageName 指定应用包名
     * @return 对应的TargetAppBean，不存在时为null
     */
    private synchronized TargetAppBean getContainsTargetApp(String packageName){
        Logger.d(TAG,"appPackageName = "+getCurDownLoadingPackageName());
        // Unlike currCallBack, the whole entry is returned so the caller can read both its stored
        // info and its callback.
        if(map != null && !map.isEmpty() && map.containsKey(packageName)){
            return map.get(packageName);
        }
        return null;
    }

    /**
     * 移除当下应用，判断是否存在下一个应用（每次下一个应用不用来源页面不一，故不判断点击来源）
     * @return true  map集合执行remove后不为空，进行下一个应用下载
     *          false map集合执行remove后为空 无需下载下一个应用
     */
    private synchronized boolean isNextTargetApp(){
        if(map != null && !map.isEmpty()){
            Logger.d(TAG, "removePackage: "+getCurDownLoadingPackageName());
            // Example: with A downloading and B, C waiting, A is removed and true is returned with
            // B first; with only A queued the map empties and false is returned. With nothing
            // flagged the removal changes nothing, so true then just means the queue is not empty.
            map.remove(getCurDownLoadingPackageName());
            //执行移除后不为空，去下载下一个应用
            if(!map.isEmpty()){
                return true;
            }else {
                //为空无需下载下一个应用
                return false;
            }
        }else {
            //NULL或空，则返回false
            return false;
        }

    }

    /**
     * 执行下一个下载任务
     */
    private synchronized void sendNextTargetAppMap(){
        Logger.d(TAG,"sendNextTargetAppMap");
        Logger.d(TAG,"removeTargetAppMap: ");
        if(map != null && !map.isEmpty()){
            TargetAppBean bean = null;
            String packageName = null;
            // Progress is zeroed so the replay in getThirdAppBean does not report the previous
            // app's percentage.
            curProgress=0;
            Iterator iterator = map.entrySet().iterator();
            if(iterator.hasNext()){
                Map.Entry<String, TargetAppBean> entry = (Map.Entry) iterator.next();
                //获取当下首位应用信息，开始执行其余逻辑
                Logger.d(TAG,"exec next app = "+entry.getValue().getPackageName());
                packageName = entry.getKey();
                bean = entry.getValue();
            }
            //先移除首位应用，随后重新设置其回调
            map.remove(packageName);

            // Removing and re-registering the first entry moves it to the end with a fresh bean,
            // dropping its stored info; example: B, C becomes C, B, then B is queried again and,
            // with nothing flagged, starts at once. If the removal empties the map, printMapValue
            // nulls it and setDownloadCallback makes a new one.
            printMapValue();
            if(bean != null){
                Logger.d(TAG,"exec next packageName = "+bean.toString());
                //先设置当前下载应用的回调
                setDownloadCallback(bean.getPackageName(),bean.getCallback().get());
                if(mContext != null){
                    // tryDownload is false, so no onTryDownLoad is sent, but onStart still is.
                    startDownload(mContext,packageName,false);
                }

            }
        }
    }


    @Override
    public String platformName() {
        // The downloadType 2 in this label matches the type passed to the callbacks.
        return "下载平台：应用市场 downloadType = 2";
    }
}
