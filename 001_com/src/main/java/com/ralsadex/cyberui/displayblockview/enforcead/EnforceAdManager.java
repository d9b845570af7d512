/*
 * Decides at app start whether to show a forced ad and, once that ad is finished, fetches the next
 * one. The ad is either a full-screen "bully screen" ad (type 1) or a pull-down ad (type 2), and
 * the shown ad comes from a locally cached record in bully_screen_ad.json. showEnforceAd runs a
 * chain of checks, waits for any playing boot ad to stop, then shows the ad. Every early exit and
 * every finished ad goes through notifyAdComplete, which marks completion, tells listeners and
 * starts a download. The download loads ad material through AdMaterialManager, wrapped in a
 * retrying Single, and saves the first result for the next start. The singleton's shared state is
 * mEnforceAdComplete, mAdType and isTryDownloadAdRun, and resetAdStatus restores all three.
 */
package com.ralsadex.cyberui.displayblockview.enforcead;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.ad.manager.AdMaterialManager;
import com.ralsadex.ad.manager.DownloadController;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.PulldownADHelper;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.ff.component.utils.common.GsonUtils;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class EnforceAdManager {
    /**
     * checkSize requires the file to be strictly larger than this, so a file of exactly 1024 bytes
     * fails.
     */
    private static final long AD_MATERIAL_MIN_SIZE = 1024L;
    /**
     * With 2 retries spaced 60 seconds apart, a download makes at most three load attempts, with
     * about 120 seconds of waiting in total.
     */
    private static final int AD_RETRY_DELAY_TIMES = 2;
    private static final int AD_RETRY_DElAY_TIME_SEC = 60;
    public static int ENFORCE_AD_TYPE_ALL;
    public static int ENFORCE_AD_TYPE_BULL_SCREEN = 1;
    public static int ENFORCE_AD_TYPE_DROP_DOWN = 2;
    /**
     * showEnforceAd clamps a larger displayTime down to this value before showing the ad.
     */
    public static final int MAX_SECONDS_ENFORCE_AD = 40;
    private static final String TAG = "EnforceAdManager";
    /**
     * showEnforceAd sets this system property to "true" after its Activity check, and
     * resetAdStatus sets it back to "false".
     */
    public static final String HAS_SHOW_ENFORCEAD = "sys.cyberui.hasshowenforcead";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile EnforceAdManager mInstance;
    /**
     * Created on the first add. Copy-on-write lets notifyAdComplete iterate while listeners add or
     * remove themselves inside onComplete.
     */
    private List<EnforceAdListener> mListeners;

    /**
     * checkFormat matches these suffixes with endsWith, which is case-sensitive, so ".JPG" does
     * not match.
     */
    private final String[] mSupportImageSuffix = {".jpg", ".png", ".jpeg"};
    private final String[] mSupportVideoSuffix = {".mp4", ".flv", ".avi"};

    // 是否播放完
    private boolean mEnforceAdComplete = false;
    /**
     * Starts as drop-down while the completion flag is false, so isPulldownADShowing returns true
     * from construction until the first notifyAdComplete.
     */
    private int mAdType = EnforceAdManager.ENFORCE_AD_TYPE_DROP_DOWN;

    public static EnforceAdManager getInstance() {
        if (mInstance == null) {
            synchronized (EnforceAdManager.class) {
                if (mInstance == null) {
                    mInstance = new EnforceAdManager();
                }
            }
        }

        return mInstance;
    }


    /**
     * If completion has already happened, the listener gets onComplete at once and is still added.
     * It is then called again by any later notifyAdComplete, for example after resetAdStatus.
     */
    public void addEnforceAdListener(EnforceAdListener listener) {
        Logger.v(TAG, "addEnforceAdListener adCompleted = " + mEnforceAdComplete);
        if (null == listener) {
            return;
        }

        if (mEnforceAdComplete) {
            listener.onComplete();
        }

        if (null == mListeners) {
            mListeners = new CopyOnWriteArrayList<>();
        }

        mListeners.add(listener);
    }

    public void removeEnforceAdListener(EnforceAdListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * @return 开机广告是否已经播放完
     */
    public boolean isEnforceAdComplete() {
        return mEnforceAdComplete;
    }

    /**
     * 下拉广告是否播放中(显示)
     */
    public boolean isPulldownADShowing() {
        // Also reflects the type stored by showEnforceAd, so it is false while a bully screen ad
        // is pending or showing.
        return !mEnforceAdComplete && mAdType == ENFORCE_AD_TYPE_DROP_DOWN;
    }

    public int getCurrentAdType() {
        return mAdType;
    }

    public String getEnforceAdId() {
        // Returns "" when there is no config. getAdMaterial loads with whatever this returns at
        // subscription time.
        return getConfigBean() == null ? "" : getConfigBean().getBully_screen_ad_id();
    }

    /**
     * @param reason 日志使用
     */
    public void notifyAdComplete(String reason) {
        // The flag is set before anything else, so a listener added during the notification loop
        // already sees completion.
        mEnforceAdComplete = true;
        Logger.d(TAG, "notifyAdComplete: " + reason);

        // Every completion asks for a download. The isTryDownloadAdRun guard lets only one load
        // start per reset cycle.
        prepareDownloadAdMaterial(ContextUtil.getContext());

        if (null == mListeners) {
            return;
        }

        for (EnforceAdListener l : mListeners) {
            if (l != null) {
                l.onComplete();
            }
        }
    }

    /**
     * 保存广告数据
     */
    private void saveAdInfo(AdsInfo adsInfo) {
        // firstShow=true makes the next showEnforceAd show this ad. The file's modify time is
        // stored so checkMd5 can skip hashing a file that has not changed.
        SaveAdInfo saveAdInfo = new SaveAdInfo();
        saveAdInfo.mAdsInfo = adsInfo;
        saveAdInfo.firstShow = true;

        File file = new File(adsInfo.mAdFileOutputPath);
        if (file.exists()) {
            saveAdInfo.modifyTime = file.lastModified();
        }

        saveAdInfo(saveAdInfo);
    }

    private void saveAdInfo(SaveAdInfo saveAdInfo) {
        // The write runs on the IO pool, so a readAdInfo right after may still read the previous
        // file contents.
        ThreadUtils.post2IoThreadPool(new NamedRunnable("EnforceAdManager: saveAdInfo()") {
            @Override protected void execute() {
                boolean saveResult = FileUtils.string2File(GsonUtils.toJson(saveAdInfo), Const.LocalRes.DIR_AD + "bully_screen_ad.json");
                if (saveResult) {
                    Logger.d(TAG, "saveAdInfo():: success!");
                } else {
                    Logger.w(TAG, "saveAdInfo():: error!");
                }
            }
        });
    }

    /**
     * 更新广告信息
     * @param isFirstShow 还没有显示过
     */
    private void updateAdInfo(boolean isFirstShow) {
        // Read-modify-write of the cached record. When no record exists, nothing is written.
        SaveAdInfo saveAdInfo = readAdInfo();
        if (saveAdInfo == null) {
            return;
        }

        saveAdInfo.firstShow = isFirstShow;
        saveAdInfo(saveAdInfo);
    }

    /**
     * 清理广告数据
     */
    private void clearAdInfo() {
        // Called when the server returns no usable ad, so the next start finds no record and
        // completes at once.
        FileUtils.delete(Const.LocalRes.DIR_AD + "bully_screen_ad.json");
    }

    /**
     * 读取广告信息数据
     */
    private SaveAdInfo readAdInfo() {
        String adJsonStr = FileUtils.file2String(Const.LocalRes.DIR_AD + "bully_screen_ad.json");
        if (TextUtils.isEmpty(adJsonStr)) {
            return null;
        }
        // Missing or empty file content yields null, which showEnforceAd treats as "no ad".
        return GsonUtils.fromJson(adJsonStr, SaveAdInfo.class);
    }

    /**
     * Stops both ad kinds whatever type is current.
     */
    public void dismissEnforceAd() {
        /* 下拉广告 */
        PulldownADHelper.getInstance().stopPulldownAD();

        /* 霸屏广告 */
        BullyScreenAd.getInstance().dismiss();
    }

    /**
     * After this, the next showEnforceAd is no longer blocked by the property, and the next
     * completion may start a new download.
     */
    public void resetAdStatus() {
        Logger.d(TAG, "resetAdStatus: ");

        MSystemProperties.getInstance().set(HAS_SHOW_ENFORCEAD, "false");

        mEnforceAdComplete = false;
        isTryDownloadAdRun = false;
        mAdType = ENFORCE_AD_TYPE_DROP_DOWN;
    }

    public void showEnforceAd(Context context, boolean isAdInit) {
        showEnforceAd(context, isAdInit, null);
    }

    /**
     * Each check that fails calls notifyAdComplete, so listeners are never left waiting. The
     * property is set before the mode and record checks, so a start rejected by those later checks
     * still counts as shown.
     */
    public void showEnforceAd(Context context, boolean isAdInit, Handler handler) {
        if (!(context instanceof Activity)) {
            notifyAdComplete("context is null or is not Activity!");
            return;
        }

        // An unset property defaults to "false", so the first run passes this check.
        if ("true".equalsIgnoreCase(MSystemProperties.getInstance().get(HAS_SHOW_ENFORCEAD, "false"))) {
            notifyAdComplete("showEnforceAd: has show.");
            return;
        }
        MSystemProperties.getInstance().set(HAS_SHOW_ENFORCEAD, "true");

        // Any non-empty tab mode skips the ad. Only the empty string allows it.
        String tabMode = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        if (!"".equals(tabMode)) {
            notifyAdComplete("current mode is " + tabMode + ", no need show enforce ad.");
            return;
        }

        SaveAdInfo saveAdInfo = readAdInfo();
        if (saveAdInfo == null) {
            notifyAdComplete("showEnforceAd():: ad info has not exist!");
            return;
        }
        if (saveAdInfo.mAdsInfo == null) {
            notifyAdComplete("showEnforceAd():: ad info is invalid!");
            return;
        }
        // onAdStart clears firstShow, so a record already shown on an earlier start is not shown
        // again.
        if (!saveAdInfo.firstShow) {
            notifyAdComplete("showEnforceAd():: ad info was shown already!");
            return;
        }

        final AdsInfo adsInfo = saveAdInfo.mAdsInfo;
        Logger.d(TAG, "showEnforceAd():: showType = " + adsInfo.showType + " adType = " + adsInfo.mAdType + " adFile = " + adsInfo.mAdFileOutputPath);

        // 广告文件校验
        if (!checkAdMaterial(saveAdInfo)) {
            // checkAdMaterial needs a file larger than 1024 bytes with the right MD5 (or an
            // unchanged modify time) and a suffix that fits "I" or "V".
            notifyAdComplete("showEnforceAd():: ad material check failed.");
            return;
        }

        // 限制最大显示时长
        if (adsInfo.displayTime > MAX_SECONDS_ENFORCE_AD) {
            // Example: a displayTime of 60 becomes 40. A value of 40 or less is left as is.
            Logger.w(TAG, "showEnforceAd():: displayTime > MAX_TIME, reset displayTime from " + adsInfo.displayTime + " to " + MAX_SECONDS_ENFORCE_AD);
            adsInfo.displayTime = MAX_SECONDS_ENFORCE_AD;
        }

        // The type is stored before the skip check, so getCurrentAdType and isPulldownADShowing
        // reflect the chosen ad while it waits for a boot ad.
        mEnforceAdComplete = false;
        mAdType = adsInfo.showType;
        // 判断互斥
        boolean shouldSkipAd = getSkipAd(context, mAdType, isAdInit);
        if (shouldSkipAd) {
            notifyAdComplete("showEnforceAd():: skip ad!");
            return;
        }

        // When no boot ad is playing, the ad shows now. Otherwise the listener shows it once
        // polling reports that the boot ad has stopped.
        if (!BootAdService.isBootAdPlaying()) {
            Logger.d(TAG, "showEnforceAd():: start play enforce ad!");
            showEnforceAdWithInfo(context, adsInfo);
        } else {
            // 轮询其他广告播完 立即播
            Logger.d(TAG, "showEnforceAd():: other ad is playing!");
            // Created once and reused for later calls.
            if (null == mBootAdService) {
                mBootAdService = new BootAdService();
            }

            mBootAdService.registerBootAdListener(new BootAdService.BootAdListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {
                    Logger.d(TAG, "showEnforceAd()->onStop():: boot ad stop!");
                    // The listener unregisters itself and polling stops before the ad is shown, so
                    // one boot-ad stop shows the ad only once.
                    mBootAdService.unregisterBootAdListener(this);
                    mBootAdService.stopPolling();
                    showEnforceAdWithInfo(context, adsInfo);
                }
            });

            mBootAdService.startPolling(handler);
            Logger.i(TAG, "showEnforceAd():: enforce ad will play soon!");
        }
    }

    private BootAdService mBootAdService;

    public BootAdService getBootAdService() {
        return mBootAdService;
    }

    /**
     * @param adType     广告形式
     */
    private boolean getSkipAd(Context context, int adType, boolean isAdInit) {
        // isAdInit chooses which BootAdService lookup gives the boot ad type. Only "video" or the
        // string "null" make the mutex rules apply. Any other boot ad type means no skip.
        String bootAdType = isAdInit ? BootAdService.getBootAdType(context) : BootAdService.getStrAdType(context);
        Logger.d(TAG, "getSkipAd():: bootAdType = " + bootAdType);
        boolean bootAdValid = "video".equals(bootAdType) || "null".equals(bootAdType);
        if (!bootAdValid) {
            Logger.d(TAG, "getSkipAd():: ignore mutex enable!");
            return false;
        }

        boolean isMutex = getMutexByAdType(adType);
        Logger.d(TAG, "getSkipAd():: isMutex = " + isMutex);

        boolean result;
        // This works out to skip = isMutex || !bootApp. Example: a mutex config of "false" with
        // this package as the boot app gives no skip. A missing config makes the mutex true, so
        // the ad is skipped.
        if (adType == ENFORCE_AD_TYPE_BULL_SCREEN) {
            result = !isMutex && isBootCompleteApp(context);
            result = !result;
        } else if (adType == ENFORCE_AD_TYPE_DROP_DOWN) {
            // A drop-down ad is skipped only when its mutex is on.
            result = isMutex;
        } else {
            // Other types are not skipped here. showEnforceAdWithInfo then completes them as
            // unknown.
            result = false;
        }

        return result;
    }

    private boolean getMutexByAdType(int adType) {
        if (adType == ENFORCE_AD_TYPE_BULL_SCREEN) {
            return isBullyAdMutex();
        } else if (adType == ENFORCE_AD_TYPE_DROP_DOWN) {
            return isDropDownAdMutex();
        }

        return false;
    }

    private void showEnforceAdWithInfo(Context context, AdsInfo adsInfo) {
        // The manager and reporter get the application context. The Activity context is still used
        // to show the ad and to handle clicks.
        final Context appCtx = context.getApplicationContext();
        IEnforceAd.BullyScreenAdListener bullyScreenAdListener = new IEnforceAd.BullyScreenAdListener() {
            // Uploads the page view and clears firstShow in the stored record, so this ad is not
            // shown again on the next start.
            @Override public void onAdStart() {
                Logger.d(TAG, "onAdStart(): ");
                AdMaterialManager.getInstance(appCtx, CommonUtil.getTVDeviceInfo(appCtx), SelfLog.CLIENT_TYPE_TV).uploadPV(adsInfo);
                updateAdInfo(false);
            }

            // Listeners are notified and a download is triggered before the exposure is reported
            // with the shown duration.
            @Override public void onAdComplete(AdsInfo adsInfo, long displayedTime) {
                notifyAdComplete("onAdComplete():: duration = " + displayedTime);
                getReporter(appCtx).reportExposed(adsInfo, displayedTime);
            }

            @Override public void onAdClick(AdsInfo adsInfo) {
                Logger.d(TAG, "onAdClick():: " + adsInfo.actionUrl);
                // showEnforceAd only reaches here with an Activity, so the click action normally
                // runs before the click report.
                if (context instanceof Activity) {
                    AdMaterialManager instance = AdMaterialManager.getInstance(appCtx);
                    instance.performPreviousClick(context, adsInfo);
                }
                getReporter(appCtx).reportClick(adsInfo);
            }

            @Override public void onAdBack() {
                Logger.d(TAG, "onAdBack():: ");
            }
        };

        // Branches on showType from the cached record, the same value stored in mAdType.
        if (adsInfo.showType == ENFORCE_AD_TYPE_BULL_SCREEN) {
            BullyScreenAd.getInstance().show(context, adsInfo, bullyScreenAdListener);
        } else if (adsInfo.showType == ENFORCE_AD_TYPE_DROP_DOWN) {
            PulldownADHelper.getInstance().startPulldownAD(context, adsInfo, bullyScreenAdListener);
        } else {
            // The type is reset before completing, so isPulldownADShowing returns false after the
            // notification.
            mAdType = ENFORCE_AD_TYPE_DROP_DOWN;
            Logger.w(TAG, "showEnforceAd: unknown enforceAd type");
            notifyAdComplete("showEnforceAd: unknown enforceAd type");
        }
    }

    /**
     * Set to true on the first attempt and cleared only by resetAdStatus. Repeated completions or
     * network callbacks therefore start at most one load per cycle, even if that load fails.
     */
    private boolean isTryDownloadAdRun;

    private void prepareDownloadAdMaterial(final Context context) {
        boolean isConnected = NetworkUtil.isNetworkAvailable(context);
        if (isConnected) {
            Logger.d(TAG, "prepareDownloadAdMaterial():: network is connected!");
            tryDownloadAdMaterial(context);
        } else {
            // 网络没连上，等网络可用后再下载
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // API 21 and later waits for a network with internet capability. Older levels listen
            // for CONNECTIVITY_ACTION. Both remove themselves after the first download attempt.
            if (Build.VERSION.SDK_INT >= 21) {
                // 监听网络是否可用
                NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
                // Unregisters on the first onAvailable, so this callback starts at most one
                // download attempt.
                connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // 网络可用的回调
                        Logger.d(TAG, "prepareDownloadAdMaterial()->onAvailable():: ");
                        connectivityManager.unregisterNetworkCallback(this);
                        tryDownloadAdMaterial(context);
                    }
                });
            } else {
                // CONNECTIVITY_ACTION is sticky, so registering delivers the current state at
                // once. Ignoring that initial broadcast makes the receiver wait for a real change
                // with the network available.
                context.registerReceiver(new BroadcastReceiver() {
                    @Override public void onReceive(Context context, Intent intent) {
                        if (!isInitialStickyBroadcast()) {
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                context.unregisterReceiver(this);
                                tryDownloadAdMaterial(context);
                            }
                        }
                    }
                }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    private void tryDownloadAdMaterial(Context context) {
        if (isTryDownloadAdRun) {
            return;
        }
        isTryDownloadAdRun = true;
        // retryWhen resubscribes to the Single, which runs getAdMaterial's create block again and
        // issues a new loadAd. subscribeOn(io) runs that block on an IO thread.
        getAdMaterial(context, CommonUtil.getTVDeviceInfo(context))
            .retryWhen(new RetryWithDelay(AD_RETRY_DELAY_TIMES, AD_RETRY_DElAY_TIME_SEC, TimeUnit.SECONDS))
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe(new SingleObserver<List<AdsInfo>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onSuccess(List<AdsInfo> adsInfos) {
                    // Only the first ad in the list is used. A null list, an empty list or a null
                    // first entry deletes the cached record.
                    if (adsInfos == null || adsInfos.isEmpty() || adsInfos.get(0) == null) {
                        clearAdInfo();
                    } else {
                        AdsInfo adsInfo = adsInfos.get(0);
                        saveAdInfo(adsInfo);
                        getReporter(context).reportRequest(adsInfo);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // 记录错误信息
                    Logger.d(TAG, "prepareDownloadAdMaterial()->onError():: " + e.getMessage());
                    // 这里不保存错误的广告信息
                }
            });
    }

    private EnforceAdReporter mReporter;
    /**
     * Created once with the first context given and reused after that.
     */
    private EnforceAdReporter getReporter(Context context){
        if(mReporter==null){
            mReporter=new EnforceAdReporter(EnforceAdReporter.provider(context));
        }
        return mReporter;
    }

    /**
     * 把广告加载回调转换成Single
     */
    private Single<List<AdsInfo>> getAdMaterial(Context context, String tvDeviceInfo) {
        // Each subscription, including each retry, reads the current ad id and starts a new load.
        // EnforceAdLoadListener emits the list on return code 0 or 120 and an error otherwise.
        return Single.create(e -> {
            String adId = getEnforceAdId();
            Logger.d(TAG, "getAdMaterial():: start load AdMaterial with adId = " + adId);

            AdMaterialManager instance = AdMaterialManager.getInstance(context.getApplicationContext(), tvDeviceInfo, SelfLog.CLIENT_TYPE_TV);
            DownloadController.set(adId, true);
            instance.loadAd(adId, new EnforceAdLoadListener(EnforceAdManager.this,e));
        });
    }

    /**
     * Returns true when the system setting "boot_app_componentname" contains this package name, or
     * else when the system property equals it exactly. An empty package name gives false.
     */
    private boolean isBootCompleteApp(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            Logger.e(TAG, "invalid packageName for context: " + context.getApplicationContext());
            return false;
        }

        String koreanBootComponent = Settings.System.getString(context.getContentResolver(), "boot_app_componentname");
        if (!TextUtils.isEmpty(koreanBootComponent) && koreanBootComponent.contains(packageName)) {
            Logger.d(TAG, "BOOT_APP_COMPONENTNAME = " + koreanBootComponent);
            return true;
        }

        String systemBootPackageName = MSystemProperties.getInstance().get("sys.tcl.FirstRun", "");
        return packageName.equals(systemBootPackageName);
    }


    /**
     * 校验广告
     */
    private boolean checkAdMaterial(SaveAdInfo saveAdInfo) {
        // The checks run from cheapest to costliest, so a missing or small file fails at checkSize
        // before any hashing.
        AdsInfo adsInfo = saveAdInfo.mAdsInfo;
        return adsInfo != null
            && checkSize(adsInfo)
            && checkMd5(adsInfo, saveAdInfo.modifyTime)
            && checkFormat(adsInfo);

    }

    private boolean checkSize(AdsInfo adsInfo) {
        if(TextUtils.isEmpty(adsInfo.mAdFileOutputPath)) return false;
        File file = new File(adsInfo.mAdFileOutputPath);
        Logger.d(TAG, "checkSize: " + file.length());
        return file.exists() && file.isFile() && file.length() > AD_MATERIAL_MIN_SIZE;
    }

    /**
     * Type "I" needs an image suffix and "V" needs a video suffix. Any other type fails.
     */
    private boolean checkFormat(AdsInfo adsInfo) {
        boolean formatValid = false;
        if(TextUtils.isEmpty(adsInfo.mAdFileOutputPath)){
            return false;
        }
        if (TextUtils.equals(adsInfo.mAdType,"I")) {
            for (String imageSuffix : mSupportImageSuffix) {
                if (adsInfo.mAdFileOutputPath.endsWith(imageSuffix)) {
                    formatValid = true;
                    break;
                }
            }
        } else if (TextUtils.equals(adsInfo.mAdType,"V")) {
            for (String videoSuffix : mSupportVideoSuffix) {
                if (adsInfo.mAdFileOutputPath.endsWith(videoSuffix)) {
                    formatValid = true;
                    break;
                }
            }
        }
        return formatValid;
    }

    /**
     * 1、当文件修改时间与之前一致，直接返回true
     * 2、判断md5是否一致
     */
    private boolean checkMd5(AdsInfo adsInfo, long lastModifyTime) {
        // Example: if the file's lastModified equals the time saved at download, it passes without
        // hashing. Otherwise its MD5 must equal downedFileMD5 exactly, case included.
        File file = new File(adsInfo.mAdFileOutputPath);
        // 比对文件修改时间
        if (file.lastModified() == lastModifyTime) {
            Logger.d(TAG, "checkMd5: true");
            return true;
        }
        // 比对文件md5
        String fileMD5 = Md5Utils.getFileMD5(file);
        Logger.d(TAG, "checkMd5: " + fileMD5);
        return fileMD5.equals(adsInfo.downedFileMD5);
    }

    /**
     * The mutex defaults to on. Only a config value of "false", in any case, turns it off, and a
     * missing config or value keeps it on.
     */
    private boolean isBullyAdMutex() {
        ConfigBean config = getConfigBean();
        if (config == null) {
            return true;
        }
        String confBullyMutex = getConfigBean().getBully_screen_ad_mutex();
        return confBullyMutex == null || !confBullyMutex.equalsIgnoreCase("false");
    }

    /**
     * The mutex defaults to off. Only a config value of "true", in any case, turns it on.
     */
    private boolean isDropDownAdMutex() {
        ConfigBean config = getConfigBean();
        if (config == null) {
            return false;
        }
        String confDropDownMutex = getConfigBean().getDrop_down_ad_mutex();
        return confDropDownMutex != null && confDropDownMutex.equalsIgnoreCase("true");
    }


    private ConfigBean getConfigBean() {
        return (ConfigBean) CA.of(MainApi.class).getConfigBean();
    }

    /**
     * 失败后按固定间隔重试，超过最大次数后抛出错误
     */
    public static class RetryWithDelay implements Function<Flowable<? extends Throwable>, Publisher<?>> {
        private final int maxRetries;
        private final int retryDelay;
        private final TimeUnit timeUnit;
        /**
         * Counts errors over this instance's lifetime. tryDownloadAdMaterial builds a new instance
         * for each download.
         */
        private int retryCount;

        public RetryWithDelay(final int maxRetries, final int retryDelay, TimeUnit timeUnit) {
            this.maxRetries = maxRetries;
            this.retryDelay = retryDelay;
            this.timeUnit = timeUnit;
        }

        @Override
        public Publisher<?> apply(Flowable<? extends Throwable> flowable) {
            // Each upstream error maps to a timer, whose emission triggers a resubscribe, until
            // the count exceeds maxRetries. With 2 retries, errors one and two each wait 60
            // seconds and retry. Error three passes through to onError.
            return flowable.flatMap((Function<Throwable, Publisher<?>>) throwable -> {
                if (++retryCount <= maxRetries) {
                    Logger.w(TAG, "RetryWithDelay.apply():: retryCount = " + retryCount);
                    return Flowable.timer(retryDelay, timeUnit);
                } else {
                    return Flowable.error(throwable);
                }
            });
        }
    }

}
