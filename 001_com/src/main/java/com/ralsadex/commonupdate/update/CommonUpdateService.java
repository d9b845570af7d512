/*
 * Acts as the process-wide entry point for checking, downloading and installing self-updates.
 * Callers configure it through chained setters, then call startUpdate, which uses the upgrading
 * flag to block concurrent runs. startUpdate returns early when a download is already in progress
 * or a recent cached result exists; otherwise it posts an UpdateCheckTask to a shared background
 * looper. That task builds an UpgradeRequest if initForAndroid or setUpgradeInfo has not already
 * done so, and UpdateCheckListener caches the reply here before calling processUpdateBean. The
 * presenter and view manager, cross-linked in the constructor, then drive dialogs and downloads,
 * while lifecycle callbacks track which Activity shows the dialog and which Activities declined
 * the update.
 */
package com.ralsadex.commonupdate.update;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsadex.commonupdate.CommonUpdateConstruct;
import com.ralsadex.commonupdate.common.DeviceInfo;
import com.ralsadex.commonupdate.http.HttpEngine;
import com.ralsadex.commonupdate.http.UpgradeRequest;
import com.ralsadex.commonupdate.presenter.CommonUpdatePresenter;
import com.ralsadex.commonupdate.update.listener.ICustomUIListener;
import com.ralsadex.commonupdate.update.listener.InstallPathCallback;
import com.ralsadex.commonupdate.utils.GetApkPathUtil;
import com.ralsadex.commonupdate.utils.LogHelper;
import com.ralsadex.commonupdate.utils.SecurityUtils;
import com.ralsadex.commonupdate.utils.UpdateSelfDataReporter;
import com.ralsadex.commonupdate.view.CommonUpdateViewManager;
import com.ralsadex.commonupdate.view.listener.IAnalysisInfoListener;
import com.ralsadex.upgrade.sdk.updateself.UpgradeSelfCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonUpdateService {

    final static String logTag = LogHelper.makeLogTag(CommonUpdateService.class);

    /**
     * Static so UpdateCheckTask and UpdateCheckListener can read it directly; the constructor
     * always stores an Application here, which the lifecycle registration cast relies on.
     */
    static Context appContext = null;
    /**
     * The Activity passed to startUpdate, shared with the view manager; it is cleared when that
     * Activity is destroyed or on setRelease, so no dialog is attached to a dead Activity.
     */
    private Context activityContext;
    private int resumedActivityCount = 0;
    /**
     * Rises on each Activity creation and falls on each destruction; reaching zero resets the list
     * of canceled Activity hashes.
     */
    private int createdActivityCount = 0;
    /**
     * When false, startUpdate skips the presenter's built-in downloading and installing screens
     * and only the custom listener is notified.
     */
    private boolean defaultUiEnabled = true;
    private boolean dataReportEnabled = true;
    /**
     * Copied into the request when it is built; the value "BUSINESS" also allows silent upgrades
     * and enables the business client type and the MAC field.
     */
    String channelCode ;
    String deviceType = "TV";
    String businessDeviceType = null;
    /**
     * When true, startUpdate ignores canceledActivityHashes and checks again even for an Activity
     * that already declined.
     */
    private boolean updateLimitDisabled = false;
    /**
     * Last usable server reply and the time it was stored by UpdateCheckListener; together they
     * let startUpdate reuse the reply for five minutes.
     */
    UpdateBean updateBean = null;
    long lastUpdateTime = 0;
    /**
     * True from the moment startUpdate accepts a call until an error path, setRelease or an MD5 or
     * storage failure clears it; volatile because the update thread also writes it.
     */
    volatile boolean upgrading = false;
    boolean debugMode = false;
    private boolean useDataPath = false;
    /**
     * Hashes of Activities whose prompt was canceled, added through saveHash; startUpdate refuses
     * to check again for these unless the limit is disabled.
     */
    private List<Integer> canceledActivityHashes = new ArrayList<Integer>();
    /**
     * Hash of the Activity behind the reply currently being processed, set just before
     * processUpdateBean so that saveHash records the right Activity.
     */
    int activityHash = 0;
    UpgradeRequest upgradeRequest;
    ICustomUIListener customUIListener;
    private CommonUpdateConstruct.IPresenter presenter;
    private  CommonUpdateConstruct.IViewManager viewManager;

    private  static CommonUpdateService instance = null;

    /**
     * One background thread shared by every instance call: update checks and APK deletions are
     * queued on it and run one at a time in posting order.
     */
    private static final HandlerThread updateThread = new HandlerThread("launcher-update");

    static {
        updateThread.start();
    }

    /**
     * Declared after the static block so the thread is already started; getLooper on an unstarted
     * HandlerThread would return null.
     */
    private static final Handler updateHandler = new Handler(updateThread.getLooper());


    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument. The outer check avoids locking once the instance exists.
     */
    public static CommonUpdateService getInstance(Context context){
        if (instance == null){
            synchronized (CommonUpdateService.class){
                if (instance == null){
                    instance = new CommonUpdateService(context);
                }
            }
        }
        return instance;
    }

    private  CommonUpdateService(Context context){
        LogHelper.d(logTag,"CommonUpdateService: Version1.1.2");
        // Any non-Application context is replaced by its application context, so the cast on the
        // next statement does not fail and no Activity is kept alive by the singleton.
        if(context instanceof Application){
            appContext = context;
        }else{
            LogHelper.e(logTag,"init not in Application");
            appContext = context.getApplicationContext();
        }
        ((Application)appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                createdActivityCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogHelper.d(logTag,"onActivityResumed");
                resumedActivityCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogHelper.d(logTag,"onActivityPaused");
                resumedActivityCount--;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the Activity that started the current update matters here; both references
                // are dropped so later dialogs fall back to having no Activity.
                if(activityContext == activity){
                    LogHelper.d(logTag,"the activity onDestroy");
                    viewManager.setActivityContext(null);
                    activityContext = null;

                }
                createdActivityCount--;
                if (createdActivityCount == 0){
                    canceledActivityHashes.clear();
                }
            }
        });

        // Presenter and view manager hold references to each other, so both links are set here
        // before any public method can call into them.
        viewManager = new CommonUpdateViewManager(appContext);
        presenter = new CommonUpdatePresenter(appContext);
        viewManager.setCommonUpdatePresenter(presenter);
        presenter.setCommonUpdateViewManager(viewManager);
    }

    /**
     * Delete all old APK in device
     */
    public void deleteAllApk(){
        // Runs on the update thread, so the deletes are ordered with pending update checks and
        // keep file I/O off the caller's thread.
        updateHandler.post(new Runnable() {
            @Override
            public void run() {
                LogHelper.d(logTag, "delete All Path APK");
                try {
                    boolean isPermitted;
                    PackageManager pm = appContext.getPackageManager();
                    // The external-storage copy is removed only when write permission is granted
                    // and media is available, while the data-directory copy is always tried.
                    isPermitted = (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);

                    if (isPermitted) {
                        if (GetApkPathUtil.availableMedia()) {
                            LogHelper.d(logTag, "SD is available try to delete apk");
                            File file = new File(GetApkPathUtil.getSDApkPath(appContext));
                            if (file.exists()) {
                                if (!file.delete()) {
                                    LogHelper.d(logTag, "delete SD APK Fail");
                                }
                            }
                        }
                    }
                    File file = new File(GetApkPathUtil.getDataApkPath(appContext));
                    if (file.exists()) {
                        if (!file.delete())
                            LogHelper.d(logTag, "delete Data APK Fail");
                    }
                }catch (Exception e){
                    // Any failure, including a missing path, is logged and swallowed, so callers
                    // never see an exception from this method.
                    e.printStackTrace();
                    LogHelper.e(logTag,"delete All path Apk Exception" + e.getMessage());
                }
            }
        });
    }

    /**
     * disallow activity not update  after canceled
     * @return the instance of commonupdate
     */
    public  CommonUpdateService disableUpdateLimit(){
        LogHelper.d(logTag,"disableUpdateLimit");
        // No method shown resets this, so after the call every startUpdate ignores canceled
        // Activities for the life of the process.
        this.updateLimitDisabled = true;
        return this;
    }

    /**
     * return the path of the apk which will install
     * @return the path of apk
     */
    public String getApkPath(){
        LogHelper.d(logTag,"getApkPath.");
        return GetApkPathUtil.getAPKPath(appContext);
    }

    /**
     * use to judge install from data path or not
     * @return true is use data path
     * false is use other path
     */
    public boolean getUseDataPath(){
        return this.useDataPath;
    }

    /**
     * successfully init commonupdate
     */
    public void init(){
        LogHelper.d(logTag,"init success");
    }

    /**
     * init for phone
     */
    public void initForAndroid(String appId, String clientType, String dnum, String sysVersion){
        // The request is built at most once here, and a request already built by setUpgradeInfo or
        // by a previous check also makes this return. Call it before startUpdate so
        // UpdateCheckTask does not build a TV-style request instead.
        if(upgradeRequest != null){
            LogHelper.e(logTag,"initForAndroid but request is not null");
            return;
        }
        // If the package lookup fails, the request carries version 0 and no shared user id.
        PackageInfo packageInfo = getPackageInfo2(appContext);
        String sharedUserId = null;
        int versionCode = 0;
        if (packageInfo != null) {
            sharedUserId = packageInfo.sharedUserId;
            versionCode = packageInfo.versionCode;
        }

        // channelCode is read at this moment, so setChannelCode must run before this method for
        // the channel to reach the request.
        upgradeRequest = new UpgradeRequest.Builder()
                .packageName(appContext.getPackageName())
                .appVersion(versionCode)
                .clientType(clientType)
                .sign(SecurityUtils.getSignature(appContext, appContext.getPackageName()))
                .dnum(dnum)
                .sharedUserId(sharedUserId)
                .sysVersion(sysVersion)
                .deliveryChannelCode(channelCode)
                .appId(appId).build(debugMode);

        // Switches the view manager and presenter to phone behavior; this path never sets the
        // overseas flag to true.
        viewManager.setOverseas(false);
        viewManager.setIsAndroidPhone(true);
        presenter.setIsAndroidPhone(true);
        LogHelper.d(logTag,"init success");
    }

    /**
     * report an install failure to the presenter
     */
    public void onInstallFailed(int errorCode , String errorMsg){
        presenter.installFail(errorCode,errorMsg);
    }

    /**
     * reset commonupdate custom ui setting
     */
    public void resetCustomUI(){
        presenter.setCustomerListener(null);
        presenter.setUseDefaultUI(true);
        customUIListener = null;
        defaultUiEnabled = true;
    }

    /**
     * record the current Activity hash
     */
    public void saveHash(){
        // Uses activityHash from the most recently processed reply; repeated calls add duplicates,
        // which contains() tolerates.
        this.canceledActivityHashes.add(activityHash);
    }

    /**
     * save the version the user chose to ignore
     */
    public void saveIgnoreVersion(){
        presenter.saveIgnoreVersion();
    }

    /**
     * set business custom DeviceType
     */
    public void setBusinessDeviceType(String deviceType){
        LogHelper.d(logTag,"set business deviceType to " + deviceType );
        this.businessDeviceType = deviceType;
    }

    /**
     * if the download need cancel
     */
    public void setCancelDownload(){
        LogHelper.d(logTag,"cancel download");
        HttpEngine.getInstance().setCancelDownload();
        viewManager.sendHandlerDismissDialog();
    }

    /**
     * set self channelCode
     */
    public CommonUpdateService setChannelCode(String channelCode) {
        LogHelper.d(logTag,"setChannelCode:" + channelCode);
        // Null or empty values are ignored and the previous channel is kept. The value only
        // reaches a request built after this call.
        if(!TextUtils.isEmpty(channelCode)) {
            this.channelCode = channelCode;
            viewManager.setChannelCode(channelCode);
        }
        return this;
    }

    /**
     * set the ui does not belong to commonupdate
     */
    public void setCustomerListener(ICustomUIListener listener){
        this.customUIListener = listener;
        presenter.setCustomerListener(listener);
    }

    /**
     * set need report upgradeSelf info is success or fail
     */
    public CommonUpdateService setDataReport(boolean dataReport){
        LogHelper.d(logTag,"setDataReport:" + dataReport);
        this.dataReportEnabled = dataReport;
        return this;
    }

    /**
     * business set deviceType
     */
    public CommonUpdateService setDeviceType(String deviceType){
        LogHelper.d(logTag,"setDeviceType:" + deviceType);
        // Empty values keep the previous type, which starts as "TV"; the presenter receives the
        // same value.
        if(!TextUtils.isEmpty(deviceType)){
            this.deviceType = deviceType;
            presenter.setDeviceType(deviceType);
        }
        return this;
    }

    public CommonUpdateService setInstallPathCallback(InstallPathCallback mInstallPathCallback){
        presenter.setInstallPathCallback(mInstallPathCallback);
        return this;
    }

    /**
     * is debug mode
     */
    public CommonUpdateService setIsDebug(boolean debugMode){
        this.debugMode = debugMode;
        return this;
    }

    /**
     * release the upgrading state and the activity context
     */
    public void setRelease() {
        // Clearing upgrading is what lets the next startUpdate run instead of returning early.
        upgrading = false;
        activityContext = null;
    }

    /**
     * set upgradeSelf call back
     */
    public CommonUpdateService setUpdateSelfCallback(UpgradeSelfCallback callback){
        presenter.setUpdateSelfCallback(callback);
        return this;
    }

    /**
     * build the upgrade request from the given info map
     */
    public void setUpgradeInfo(Map<String,String> infoMap,boolean debugMode){
        LogHelper.d(logTag,"setUpgradeInfo");
        // A null map leaves any existing request unchanged.
        if(infoMap == null){
            LogHelper.d(logTag,"pass in infoMap is null.return.");
            return;
        }
        LogHelper.d(logTag,"setUpgradeInfo.  info=" + infoMap.toString());

        // Each entry is logged, including the keys "versionCode", "packageName" and "appId" that
        // are read below.
        for (Map.Entry<String, String> entry : infoMap.entrySet()) {
            LogHelper.d(logTag,"entry:" + entry.getKey() + "=" + entry.getValue());
        }
        DeviceInfo deviceInfo = new DeviceInfo(appContext);
        long versionCode = 0;
        // A missing or non-numeric "versionCode" throws, is caught, and leaves the version at 0,
        // so almost any server version will then count as newer.
        try{
            versionCode = Long.parseLong(infoMap.get("versionCode"));
        }catch (Exception e){

        }
        PackageInfo packageInfo =getPackageInfo2(appContext);
        String sharedUserId = null;
        if (packageInfo != null) {
            sharedUserId = packageInfo.sharedUserId;
        }
        // Unlike initForAndroid, this always replaces the request. The package name comes from the
        // map, but the signature is taken from the host app's own package.
        upgradeRequest = new UpgradeRequest.Builder()
                .packageName(infoMap.get("packageName"))
                .appVersion(versionCode)
                .sign(SecurityUtils.getSignature(appContext, appContext.getPackageName()))
                .clientType(deviceInfo.getClientType())
                .dnum(deviceInfo.getDNumber())
                .sysVersion(deviceInfo.getSystemVersion())
                .sharedUserId(sharedUserId)
                .appId(infoMap.get("appId"))
                .deliveryChannelCode(channelCode)
                .build(debugMode);

    }

    /**
     * set need use data path
     */
    public CommonUpdateService setUseDataPath(boolean useDataPath){
        this.useDataPath = useDataPath;
        return this;
    }

    /**
     * set use commonupdate default ui
     */
    public CommonUpdateService setUseDefaultUI(boolean defaultUiEnabled){
        this.defaultUiEnabled = defaultUiEnabled;
        presenter.setUseDefaultUI(defaultUiEnabled);
        return this;
    }

    /**
     * start download apk
     */
    public void startDownLoad(boolean startImediately){
        // Status 4 re-arms upgrading so a retry can start; otherwise the download starts only
        // while an update started by startUpdate is still active.
        int downloadingStatus = HttpEngine.getInstance().getDownloadingStatus();
        // status 4: retry download
        if(downloadingStatus == 4){
            LogHelper.d(logTag,"start retry");
            upgrading = true;
        }
        if(upgrading){
            // Mode 2 means start immediately and 1 otherwise; the silent path in processUpdateBean
            // uses mode 0.
            presenter.startDownload(startImediately == true?2:1);
        }
    }

    /**
     * start update with the application context
     */
    public boolean startUpdate(String appId){
        return startUpdate(appContext,appId);
    }

    /**
     * start update from the given context
     */
    public boolean startUpdate(Context context, String appId){
        // A null context yields -1, which disables both the canceled-Activity check and reuse of
        // the cached reply. The one-argument overload passes the application context, so its hash
        // is used.
        int activityHash = 0;
        activityHash = context == null? -1:context.hashCode();
        LogHelper.d(logTag,  "startUpdate,commonUpdate Version is1.1.2");
        // Unlocked check for the common case, repeated under the class lock so exactly one
        // concurrent caller sets upgrading; rejected callers still get true.
        if(upgrading){
            LogHelper.d(logTag,"There is a thread that has been requested to upgrade,don't respond this request");
            return true;
        }
        synchronized (CommonUpdateService.class){
            if(upgrading){
                LogHelper.d(logTag,"There is a thread that has been requested to upgrade,don't respond this request");
                return true;
            }
            upgrading = true;
        }
        if(context instanceof Activity){
            LogHelper.d(logTag,"startUpdate: context is Activity");
            viewManager.setActivityContext(context);
            activityContext = context;
        }
        UpdateSelfDataReporter.getInstance().init(appContext, dataReportEnabled);
        int downloadingStatus = HttpEngine.getInstance().getDownloadingStatus();
        // For statuses 2, 3, 5 and 6 the method returns true with upgrading left set. Statuses 2
        // and 3 reopen the downloading or installing screen, while 5 and 6 only notify the custom
        // listener.
        switch (downloadingStatus){
            case 2:
                LogHelper.d(logTag,"startUpdateInfoThread==> gotoShowDownloading");
                if(customUIListener != null)
                    customUIListener.isRunning(2);
                if(defaultUiEnabled)
                    presenter.gotoShowDownloading();
                return true;
            case 3:
                LogHelper.d(logTag,"startUpdateInfoThread==> gotoShowInstalling");
                if(customUIListener != null)
                    customUIListener.isRunning(3);
                if(defaultUiEnabled)
                    presenter.gotoShowInstalling();
                return true;
            case 5:
                if(customUIListener != null)
                    customUIListener.isRunning(5);
                return true;
            case 6:
                if(customUIListener != null)
                    customUIListener.isRunning(6);
                return true;
            default:
                break;
        }
        // A network is counted only when an active connection reports it is available; this is the
        // sole path that returns false.
        boolean hasNetwork = false;
        Context ctx = appContext;
        if (ctx != null) {
            ConnectivityManager connManager =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo info = connManager.getActiveNetworkInfo();

                if (info != null) {
                    if (info.isAvailable()) {
                        hasNetwork = true;
                    }
                }
            }
        }

        if(!hasNetwork){
            LogHelper.e(logTag,"Network is invalid");
            upgrading = false;
            return false;
        }
        // Missing overlay permission is only logged, and the check continues.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!Settings.canDrawOverlays(appContext)){
                LogHelper.e(logTag,"Permission SYSTEM_ALERT_WINDOW  is not allowed");
            }
        }
        // A declined Activity gets true without a check, and upgrading is released so another
        // Activity can still start one.
        if(!updateLimitDisabled && activityHash != -1 && canceledActivityHashes.contains(activityHash)){
            LogHelper.e(logTag,"This Activity had canceled,not show");
            upgrading = false;
            return true;
        }

        // Example: a reply stored at 10:00 is reused by a call at 10:04 without a network request,
        // while a call at 10:06 posts a new check. A null-context call always posts a new check.
        if(updateBean != null && System.currentTimeMillis() - lastUpdateTime < 1000 * 60 * 5 ){//两次请求间隔在5min以内
            if(activityHash != -1){
                LogHelper.d(logTag,"use old mUpdateBean");
                this.activityHash = activityHash;
                processUpdateBean(updateBean);
                return true;
            }
        }
        // The reply arrives later through UpdateCheckListener, which sets activityHash and the
        // cache before processing.
        updateHandler.post(new UpdateCheckTask(this, appId, activityHash));
        return true;
    }

    PackageInfo getPackageInfo2(Context context){
        PackageInfo info = null;
        try{
            PackageManager manager = context.getPackageManager();
            info = manager.getPackageInfo(context.getPackageName(), 0);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Upgrade mode 0 is accepted only when channelCode is "BUSINESS"; otherwise the custom
     * listener gets error 1017 with the APK path and the update is released.
     */
    void processUpdateBean(UpdateBean bean){
        if(bean.getData().getUpgradeMode() == 0  && !"BUSINESS".equals(channelCode)){
            LogHelper.d(logTag,"update plan is silence but deivce not business");
            if(customUIListener != null)
                customUIListener.onError(1017,
                        0,
                        getApkPath());
            setRelease();
            return;
        }

        // The MD5 and storage failures clear upgrading, a dialog keeps it set until setRelease,
        // and the silent path dismisses any dialog before downloading in mode 0.
        presenter.analysisInfoFromNet(bean, new IAnalysisInfoListener() {
            @Override
            public void certifyMd5Fail(int TYPE_MD5_LENGTH_ERROR) {
                viewManager.showHandlerMD5Different(TYPE_MD5_LENGTH_ERROR);
                // When the argument equals 2, the app is also closed after a delay, following the
                // MD5 message.
                if(2 == TYPE_MD5_LENGTH_ERROR){
                    viewManager.quiteAPPDelayed();
                }
                upgrading = false;
            }

            @Override
            public void noEnoughMemory(int ERROR_STORAGE_NO_ENOUGH) {
                viewManager.gotoShowNoMemory(ERROR_STORAGE_NO_ENOUGH);
                upgrading = false;
            }

            @Override
            public void showUpdateDialog(boolean isInstall, String updateInfo) {
                viewManager.showDialog(isInstall, updateInfo);
            }

            @Override
            public void startSilenceUpdate() {
                viewManager.sendHandlerDismissDialog();
                presenter.startDownload(0);
            }
        });
    }

}
