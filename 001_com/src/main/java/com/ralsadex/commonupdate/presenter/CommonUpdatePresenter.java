/*
 * Checks a server update record, decides whether and how to offer the new APK, downloads it and
 * then installs it through a chain of fallback installers. Control enters at analysisInfoFromNet,
 * which stores the record in resultBean, checks the update mode, the package signature and free
 * space, and then hands off to the view callbacks or to startDownload. After the download,
 * installApk checks the file's MD5 against resultBean and picks an install route from
 * installPathCallback and deviceType. Each installer reports failure either by its return value or
 * asynchronously through a receiver or observer, and these route the next attempt or call
 * installFail. The shared state is resultBean, the listeners set through setters, viewManager
 * (which must be set before any path that reaches it), useDefaultUI and the CommonUpdateService
 * singleton, which every terminal failure path releases.
 */
package com.ralsadex.commonupdate.presenter;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ralsadex.commonupdate.CommonUpdateConstruct;
import com.ralsadex.commonupdate.http.HttpEngine;
import com.ralsadex.commonupdate.update.CommonUpdateService;
import com.ralsadex.commonupdate.update.UpdateBean;
import com.ralsadex.commonupdate.update.listener.ICustomUIListener;
import com.ralsadex.commonupdate.update.listener.IQuiteListener;
import com.ralsadex.commonupdate.update.listener.InstallPathCallback;
import com.ralsadex.commonupdate.utils.GetApkPathUtil;
import com.ralsadex.commonupdate.utils.LogHelper;
import com.ralsadex.commonupdate.utils.SecurityUtils;
import com.ralsadex.commonupdate.view.listener.IAnalysisInfoListener;
import com.ralsadex.upgrade.sdk.core.QueryResult;
import com.ralsadex.upgrade.sdk.updateself.UpgradeSelfCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Modes used throughout are 2 (forced), 1 (optional, can be ignored by version name) and 0
 * (silent, with no dialog updates on failure); any other mode is rejected in analysisInfoFromNet.
 */
public class CommonUpdatePresenter implements CommonUpdateConstruct.IPresenter {

    static final String LOG_TAG = LogHelper.makeLogTag(CommonUpdatePresenter.class);
    /**
     * Optional; every callback on it is null-checked, so a host that shows its own UI can observe
     * errors and progress without replacing the presenter.
     */
    ICustomUIListener customListener;
    /**
     * Set only by analysisInfoFromNet and read by the download, ignore-version and install steps,
     * so those steps depend on analysisInfoFromNet having run first for the same update.
     */
    UpdateBean.ResultBean resultBean;
    CommonUpdateConstruct.IViewManager viewManager;
    /**
     * Also used as the IQuiteListener in quiteAPP, so one object receives both install events and
     * the quit request.
     */
    private UpgradeSelfCallback upgradeCallback;
    Context context;
    private InstallPathCallback installPathCallback;
    /**
     * When false, the viewManager and infoListener UI calls are skipped on most paths, but
     * silent-mode startSilenceUpdate and the dismiss and quit calls in installFail still run.
     */
    boolean useDefaultUI = true;

    /**
     * Any value other than "MOBILE" sends installApk down the renew-service route first.
     */
    private String deviceType = "TV";

    /**
     * The stored context is used for preferences, storage settings, receivers, services and every
     * install attempt, so it must stay valid for the lifetime of the update.
     */
    public CommonUpdatePresenter(Context context) {
        this.context = context;
    }

    /**
     * Repeats the space check of analysisInfoFromNet right before downloading, because the user
     * may have waited on the dialog while free space changed.
     */
    @Override
    public void judgeForDownload(boolean isForce) {
        // Integer division truncates to whole megabytes: a 157286400-byte APK gives 150, while a
        // 1.5 MB APK gives 1.
        long size = resultBean.getAppSize() / (1024 * 1024);
        boolean isEnoughSdSpace = true;
        // External storage is checked only when the APK path is on SD; it needs more than twice
        // the size in MB, so 150 MB requires over 300 MB free.
        if (GetApkPathUtil.isUseSDPath(context) && getSDFreeSize() <= 2 * size) {
            isEnoughSdSpace = false;
        }
        // The same doubled size is converted back to bytes for the data partition: 150 * 1024 *
        // 1024 * 2 = 314572800; the arithmetic is done in long because size is long.
        if (isEnoughSdSpace && CommonUpdatePresenter.isDataspaceEnough(context,
                size * 1024 * 1024 * 2)) {
            if (useDefaultUI) {
                gotoShowDownloading();
            }
            // Maps the boolean back to the mode numbers the rest of the class uses: 2 for forced,
            // 1 for optional.
            startDownload(isForce ? 2 : 1);
        } else {
            if (customListener != null) {
                customListener.onError(1016,
                        isForce ? 2 : 1,
                        CommonUpdateService.getInstance(context).getApkPath());
            }
            if (useDefaultUI) {
                viewManager.showNoMemory(isForce);
            }
            // Releases the update service so a later check can start over after the no-space
            // report.
            CommonUpdateService.getInstance(context).setRelease();
        }
    }


    @Override
    public void setCommonUpdateViewManager(CommonUpdateConstruct.IViewManager viewManager) {
        this.viewManager = viewManager;
    }

    /**
     * Validates the server record and starts the matching flow; every rejection reports through
     * customListener, releases the service and returns before any dialog is shown.
     */
    @Override
    public void analysisInfoFromNet(UpdateBean updateBean,
            IAnalysisInfoListener infoListener) {
        // A missing record or missing data is reported as 1014 with mode -100, since there is no
        // mode to report yet.
        if (updateBean == null || updateBean.getData() == null) {
            LogHelper.e(LOG_TAG, "mUpdateBean.getResult().getUpgradeFile() SomeThing is null");
            if (customListener != null) {
                customListener.onError(1014,
                        -100, null);
            }
            CommonUpdateService.getInstance(context).setRelease();
            return;
        }

        //将更新信息回调给ICustomUIListener
        if (customListener != null) {
            LogHelper.e(LOG_TAG, "updateBean is not null,ICustomUIListener.getRequestInfo");
            // The listener gets a summary before any validation, so it may see an update that is
            // later rejected for its mode, signature or space.
            QueryResult.UpdateInfo updateinfo = new QueryResult.UpdateInfo();
            try {
                updateinfo.setPackageName(updateBean.getData().getPackageName());
                updateinfo.setVersionName(updateBean.getData().getVersionName());
                updateinfo.setVersionCode(updateBean.getData().getVersionCode());
                updateinfo.setUpdateMode(updateBean.getData().getUpgradeMode());
                updateinfo.setIcon(updateBean.getData().getIcon());
                updateinfo.setUpdateInfo(updateBean.getData().getInstrodution());
                // All setters share one try block, so a getter or number-parse failure leaves the
                // remaining fields unset and the partially filled info is still delivered.
                updateinfo.setTaskId(Long.parseLong(updateBean.getData().getId()));
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            customListener.onRequestSuccess(updateinfo);
        }

        // resultBean is stored before the later checks, so it stays set even when the update is
        // rejected below.
        resultBean = updateBean.getData();
        // Only 0, 1 and 2 are accepted; for example, mode 3 is logged and reported as 1014 with
        // mode -100.
        int updateMode = updateBean.getData().getUpgradeMode();
        if (updateMode != 2 && updateMode != 1
                && updateMode != 0) {
            LogHelper.e(LOG_TAG, "can not know UpdateMode:" + updateMode);
            if (customListener != null) {
                customListener.onError(1014, -100, null);
            }
            CommonUpdateService.getInstance(context).setRelease();
            return;
        }
        //check file
        String file = resultBean.getOssUrl();
        LogHelper.d(LOG_TAG, "file =" + file);

        //check description
        String description = resultBean.getInstrodution();
        if (TextUtils.isEmpty(description)) {
            LogHelper.d(LOG_TAG, "description is null,do not show description");
        }

        //certify package sign md5
        String keyMd5 = resultBean.getApkSign();
        String packageName = resultBean.getPackageName();
        // The signature fingerprint from the server must match what SecurityUtils computes for the
        // named package; on mismatch the flow stops with error 1015 before any download.
        boolean certifySign = SecurityUtils.certifySignMd5Passed(context, keyMd5, packageName);
        LogHelper.d(LOG_TAG, "certifySign:" + certifySign);
        if (!certifySign) {
            if (customListener != null) {
                customListener.onError(1015, updateMode,
                        CommonUpdateService.getInstance(context).getApkPath());
            }
            if (useDefaultUI) {
                infoListener.certifyMd5Fail(updateMode);
            }
            CommonUpdateService.getInstance(context).setRelease();
            return;
        }

        //check filesize
        long appSize = 0;
        try {
            // Same truncation to whole MB as in judgeForDownload.
            appSize = resultBean.getAppSize() / (1024 * 1024);
        } catch ( NumberFormatException e ) {
            e.printStackTrace();
        }
        String versionCode = resultBean.getVersionName();
        LogHelper.d(LOG_TAG, "file size=" + appSize + "M, " + "codeString=" + versionCode);

        boolean isEnoughSpace = true;
        // Same doubled-size rule as judgeForDownload: SD space in MB, then data space in bytes.
        if (GetApkPathUtil.isUseSDPath(context) && getSDFreeSize() <= 2 * appSize) {
            isEnoughSpace = false;
        }
        // 2 * appSize MB in bytes is passed as the file length, so room for two copies of the APK
        // is required above the system threshold.
        if (isEnoughSpace && isDataspaceEnough(context, appSize * 1024 * 1024 * 2)) {
            switch (updateMode) {
                case 2:
                    //强制更新
                    LogHelper.d(LOG_TAG, "force update.");
                    if (customListener != null) {
                        customListener.onShowUpdateDialog(true, description);
                    }
                    if (useDefaultUI) {
                        infoListener.showUpdateDialog(true, description);
                    }
                    break;
                case 1:
                    LogHelper.d(LOG_TAG, "choice update.");
                    // A version name saved by saveIgnoreVersion suppresses the optional dialog;
                    // the comparison ignores case, and "none" is the default when nothing was
                    // saved.
                    if (!versionCode
                            .equalsIgnoreCase(context.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("IGNORE_VERSION", "none"))) {
                        if (customListener != null) {
                            customListener.onShowUpdateDialog(false, description);
                        }
                        if (useDefaultUI) {
                            infoListener.showUpdateDialog(false, description);
                        }
                    } else {
                        LogHelper.d(LOG_TAG, "ignore this version");
                        CommonUpdateService.getInstance(context).setRelease();
                    }
                    break;
                case 0:
                    LogHelper.d(LOG_TAG, "START_UPDATE_SILENCE");
                    if (customListener != null) {
                        customListener.onSilenceUpdateStart();
                    }
                    // Called whether or not useDefaultUI is set, so a silent update starts even
                    // when the default UI is off.
                    infoListener.startSilenceUpdate();
                    break;
            }
        } else {
            // Only silent mode releases the service here; for modes 1 and 2 the no-space path
            // leaves release to whatever handles infoListener.noEnoughMemory.
            if (updateMode == 0) {
                CommonUpdateService.getInstance(context).setRelease();
            }
            LogHelper.d(LOG_TAG, "Memory not enough");
            if (customListener != null) {
                customListener.onError(1016, updateMode,
                        CommonUpdateService.getInstance(context).getApkPath());
            }
            if (useDefaultUI) {
                infoListener.noEnoughMemory(updateMode);

            }
        }
    }

    /**
     * 开始下载
     */
    @Override
    public void startDownload(int updateMode) {
        // Passes the mode, the size in bytes and the target path from GetApkPathUtil to
        // HttpEngine, with a listener that holds this presenter; without a stored record it
        // reports 1014, shows a failure except in silent mode, and releases the service.
        if (resultBean != null) {
            // ************************有新版本**********************
            LogHelper.d(LOG_TAG, "******There is a new version*******");
            String newVer = resultBean.getVersionName();
            String apkURL = resultBean.getOssUrl();
            long appSize = resultBean.getAppSize();
            LogHelper.d(LOG_TAG, "upTips = ;newVer = " + newVer + ";apkURL = " + apkURL
                    + ";mUpdateKey = " + resultBean.getMd5());
            if (customListener != null) {
                customListener.onStartDownload(updateMode, true);
            }
            String saveFile = GetApkPathUtil.getAPKPath(context);
            LogHelper.d(LOG_TAG, "check apkPath=" + saveFile);
            LogHelper.d(LOG_TAG, "start_update_thread->" + apkURL + "&" + saveFile);
            HttpEngine.getInstance()
                    .downloadFile(apkURL, appSize, updateMode, saveFile, new PresenterDownloadListener(this));
        } else {
            LogHelper.e(LOG_TAG, "mUpgradeFileBean is null");
            if (customListener != null) {
                customListener.onError(1014, updateMode,
                        CommonUpdateService.getInstance(context).getApkPath());
            }
            if (updateMode != 0) {
                viewManager.sendHandlerDownloadFailed(updateMode == 2);
            }
            CommonUpdateService.getInstance(context).setRelease();
        }
    }

    /**
     * Silent downloads only log the failure; other modes ask the view to show it, with the forced
     * flag set for mode 2.
     */
    @Override
    public void downloadFailed(int updateMode, String saveFile) {
        if (updateMode == 0) {
            LogHelper.d(LOG_TAG, "Notice------>" + resultBean.getPackageName() + "-->downLoad failed.");
        } else {
            viewManager.sendHandlerDownloadFailed(updateMode == 2);
        }
    }

    /**
     * Releases the service and resets the HttpEngine downloading status first, so a new check can
     * begin, then notifies each listener; mode 2 also schedules the app quit, and the dialog is
     * dismissed in every mode.
     */
    @Override
    public void installFail(int updateMode, String saveFile) {
        LogHelper.e(LOG_TAG, "installFail ");
        //再次更新前，置空本次更新
        CommonUpdateService.getInstance(context).setRelease();
        HttpEngine.getInstance().setDownloadingStatus(1);

        if (customListener != null) {
            customListener.onError(1012, updateMode,
                    saveFile);
        }
        if (upgradeCallback != null) {
            upgradeCallback.onInstallFailed();
        }
        if (useDefaultUI) {
            viewManager.startInstallServicesFailed(updateMode);
        }
        if (updateMode == 2) {
            viewManager.quiteAPPDelayed();
        }
        viewManager.sendHandlerDismissDialog();
    }

    /**
     * 开始安装
     */
    @Override
    public void gotoShowInstalling() {
        // Delegates to viewManager, so it must be set.
        viewManager.gotoShowInstalling();
    }

    /**
     * 跳转到下载中页面
     */
    @Override
    public void gotoShowDownloading() {
        // Delegates to viewManager, so it must be set.
        viewManager.gotoShowDownloading();
    }

    /**
     * 退出app
     */
    @Override
    public void quiteAPP() {
        // Without an update-self callback a forced update cannot close the host app; only an error
        // is logged.
        IQuiteListener listener = upgradeCallback;
        if (listener != null) {
            listener.quitApp();
        } else {
            LogHelper.e(LOG_TAG, "must setQuiteListener,else forced exit is invalid");
        }
    }

    /**
     * 跳过当前更新新版本
     */
    @Override
    public void saveIgnoreVersion() {
        // Needs the record from analysisInfoFromNet to know which version name to store.
        if (resultBean == null) {
            LogHelper.i(LOG_TAG, "can not saveIgnoreVersion,mUpgradeFileBean is null");
            return;
        }
        // Uses the same "SP" file and "IGNORE_VERSION" key that analysisInfoFromNet reads for
        // optional updates; apply writes asynchronously.
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String ignoreVersion = resultBean.getVersionName();
        editor.putString("IGNORE_VERSION", ignoreVersion);
        editor.apply();
    }

    @Override
    public void setCustomerListener(ICustomUIListener listener) {
        customListener = listener;
    }

    /**
     * Used for install start and failure events in installApk and installFail, and as the quit
     * listener in quiteAPP.
     */
    @Override
    public void setUpdateSelfCallback(UpgradeSelfCallback listener) {
        upgradeCallback = listener;
    }

    /**
     * Read on each call, so it should be set before analysisInfoFromNet runs.
     */
    @Override
    public void setUseDefaultUI(boolean use) {
        useDefaultUI = use;
    }

    /**
     * 判断空间大小
     */
    public long getSDFreeSize() {
        // 取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        // Result is in whole MB: 10000 free blocks of 4096 bytes is 40960000 bytes, which
        // truncates to 39.
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // 返回SD卡空闲大小
        return freeBlocks * blockSize / 1024 / 1024; //单位MB
    }

    /**
     * Setting names for the storage threshold; isDataspaceEnough may overwrite both statics with
     * the values of hidden Settings constants, so the change is shared by all later calls.
     */
    private static String storageThresholdMaxKey = "sys_storage_threshold_max_bytes";
    private static String storageThresholdPercentKey = "sys_storage_threshold_percentage";

    /**
     * Returns true only when usable space on the data partition, minus fileLength bytes, stays
     * above min(total space times the threshold percentage, the maximum threshold bytes). A
     * negative length, for example from an overflowed size calculation, returns false at once.
     */
    public static boolean isDataspaceEnough(Context context, long fileLength) {
        if (fileLength < 0) {
            LogHelper.e("MemThreshold", "fileLength=" + fileLength + "<0 "
                    + ",check if overflow exists or not,return false");
            return false;
        }
        long memThresholdBak = 0;
        long memThreshold;
        double dataThreshold;
        Object[] data = new Object[2];

        File fileData = Environment.getDataDirectory();
        long usableSpace = fileData.getUsableSpace();

        boolean dataSpaceIsEnough = true;
        // Without a context the settings cannot be read, so the defaults apply: 524288000 bytes
        // (500 * 1024 * 1024) and 10 percent.
        if (null == context) {
            memThreshold = 500 * 1024 * 1024;
            dataThreshold = 0.1;
            data[0] = memThreshold;
            data[1] = dataThreshold;
        } else {
            try {
                Settings bb = new Settings();
                Class<?> classSetting;
                // On API 17 and later the constants are looked up on Settings.Global, otherwise on
                // Settings.Secure; any lookup failure only prints and keeps the current key names.
                if (Build.VERSION.SDK_INT >= 17) {
                    classSetting = Class.forName("android.provider.Settings$Global");
                } else {
                    classSetting = Class.forName("android.provider.Settings$Secure");
                }

                Field key1 = classSetting.getDeclaredField("SYS_STORAGE_THRESHOLD_MAX_BYTES");
                Field key2 = classSetting.getDeclaredField("SYS_STORAGE_THRESHOLD_PERCENTAGE");
                key1.setAccessible(true);
                key2.setAccessible(true);
                key1.setAccessible(false);
                key2.setAccessible(false);

                // Static fields are read through a Settings instance; the string values become the
                // keys used in the settings query below.
                Object key1Value = key1.get(bb);
                Object key2Value = key2.get(bb);

                storageThresholdMaxKey = (String) key1Value;
                storageThresholdPercentKey = (String) key2Value;
            } catch ( ClassNotFoundException e ) {
                e.printStackTrace();
            } catch ( NoSuchFieldException e ) {
                e.printStackTrace();
            } catch ( IllegalAccessException e ) {
                e.printStackTrace();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            // Reads the maximum bytes and the percentage, each falling back to 500 MiB and 10 when
            // unset; the percentage is stored as a fraction, so 10 becomes 0.1.
            try {
                int precent;
                if (Build.VERSION.SDK_INT >= 17) {
                    memThreshold = Settings.Global
                            .getLong(context.getContentResolver(), storageThresholdMaxKey,
                                    500 * 1024 * 1024);
                    precent = Settings.Global
                            .getInt(context.getContentResolver(), storageThresholdPercentKey,
                                    10);
                } else {
                    memThreshold = Settings.Secure
                            .getLong(context.getContentResolver(), storageThresholdMaxKey,
                                    500 * 1024 * 1024);
                    precent = Settings.Secure
                            .getInt(context.getContentResolver(), storageThresholdPercentKey,
                                    10);
                }
                data[0] = memThreshold;
                data[1] = precent / 100.0;
            } catch ( Exception e ) {
                e.printStackTrace();
                // Any failure reading the settings falls back to the same defaults as a null
                // context.
                memThreshold = 500 * 1024 * 1024;
                data[0] = memThreshold;
                data[1] = 0.1;

            }
            LogHelper.i("MemThreshold",
                    "settings thresholdValue = " + data[0] + ",percent = " + data[1]);
        }
        memThreshold = (long) (data[0]);
        dataThreshold = (double) data[1];

        long memTotal = fileData.getTotalSpace();
        // With an 8 GiB partition (8589934592 bytes) and 0.1 this is 858993459 bytes.
        long dataValue = (long) (memTotal * dataThreshold);
        LogHelper.i("MemThreshold", "set memThresholdValue=" + memThreshold + ",set dataValue =" + dataValue);
        // The smaller limit wins: min(858993459, 524288000) = 524288000.
        memThresholdBak = Math.min(dataValue, memThreshold);

        LogHelper.i("MemThreshold", "=>MemThresholdBak:" + memThresholdBak);
        LogHelper.i("MemThreshold", "Available data size:" + usableSpace + ",filelength:" + fileLength);

        // Example: 1073741824 usable bytes minus a 314572800-byte file leaves 759169024, which is
        // above 524288000, so the space is enough; the comparison is strict, so equality fails.
        long curAvailableSize = usableSpace - fileLength;
        LogHelper.i("MemThreshold", " => curAvailableSize:" + curAvailableSize);
        if (curAvailableSize > memThresholdBak) {
            LogHelper.i("MemThreshold",
                    "curAvailableSize > memThreshold, data space is Enough!!!");
            dataSpaceIsEnough = true;
        } else {
            LogHelper.e("MemThreshold",
                    "curAvailableSize <= memThreshold, data space is not big Enough!!!");
            dataSpaceIsEnough = false;
        }
        return dataSpaceIsEnough;
    }

    /**
     * Verifies the downloaded file and launches an install; true means an installer was started or
     * handed off, not that installation finished. A failed chmod or an MD5 mismatch deletes the
     * APK and returns false.
     */
    static boolean installApk(CommonUpdatePresenter idownloadinstallpresenter,
            final int updateMode, final String apkPath) {
        LogHelper.d(LOG_TAG, "installApk updateMode:" + updateMode);
        if (idownloadinstallpresenter.customListener != null) {
            idownloadinstallpresenter.customListener.onStartInstall(updateMode);
        }

        try {
            // Makes the file mode 644 so the installer, running as another process, can read the
            // APK from this app's storage.
            Runtime.getRuntime().exec(new String[] { "chmod", "644", apkPath });
        } catch ( Exception e ) {
            e.printStackTrace();
            idownloadinstallpresenter.deleteApk(apkPath);
            return false;
        }
        // check the apk is correct
        File apkFile = new File(apkPath);
        // The hash of the file on disk must equal the MD5 from the server record; comparison is
        // exact and case-sensitive.
        String key = SecurityUtils.getFileMD5(apkFile);
        LogHelper.d(LOG_TAG, "MD5Key->" + key);

        if (key.equals(idownloadinstallpresenter.resultBean.getMd5())) {
            boolean islaunchInstallSuc = false;
            if (idownloadinstallpresenter.upgradeCallback != null) {
                idownloadinstallpresenter.upgradeCallback.onStartInstall();
            }
            // A host-supplied install callback replaces every built-in route and always counts as
            // launched.
            InstallPathCallback installPathCallback = idownloadinstallpresenter.installPathCallback;
            if (installPathCallback == null) {
                // On "MOBILE" the order is the package-installer UI, the hidden PackageManager
                // call, then a PackageInstaller session; the first that reports success stops the
                // chain.
                if ("MOBILE".equals(idownloadinstallpresenter.deviceType)) {
                    if (idownloadinstallpresenter
                            .startNormalInstall(idownloadinstallpresenter.context, apkPath,
                                    updateMode)) {
                        islaunchInstallSuc = true;
                    } else if (idownloadinstallpresenter
                            .installUseSystem(apkFile, apkPath, updateMode)) {
                        islaunchInstallSuc = true;
                    } else if (idownloadinstallpresenter
                            .installFromPackageInstaller(idownloadinstallpresenter.context, apkPath,
                                    updateMode)) {
                        islaunchInstallSuc = true;
                    }
                } else {
                    // For other device types the renew service is tried first; only if it cannot
                    // be started does secondInstall run its own chain.
                    boolean startTclInstall =
                            tryInstallUseTCLService(idownloadinstallpresenter, apkPath, updateMode,
                                    apkFile);
                    if (!startTclInstall) {
                        islaunchInstallSuc = idownloadinstallpresenter
                                .secondInstall(apkFile, apkPath, updateMode);
                    } else {
                        islaunchInstallSuc = true;
                    }
                }
            } else {
                installPathCallback.onStartInstall(updateMode, apkPath);
                islaunchInstallSuc = true;
            }

            return islaunchInstallSuc;
        } else {
            LogHelper.d(LOG_TAG, "&&&&&&The apk has been modified&&&&&&&&&");
            idownloadinstallpresenter.deleteApk(apkPath);
            return false;
        }
    }

    public final static int PER_USER_RANGE = 100000;

    /**
     * Returns the user id for a given uid.
     */
    public static int getUserId(int uid) {
        // Integer division by PER_USER_RANGE, so uid 1010123 gives user 10 and any uid below
        // 100000 gives user 0.
        return uid / PER_USER_RANGE;
    }

    /**
     * Install flag for installing the package for all users.
     */
    public static final int INSTALL_ALL_USERS = 0x00000040;

    /**
     * Missing files are ignored; a failed delete or an exception is only logged, so callers cannot
     * tell whether the file is gone.
     */
    final void deleteApk(String apkPath) {
        LogHelper.d(LOG_TAG, "deleteAPK. path=" + apkPath);
        try {
            File tmp = new File(apkPath);
            if (tmp.exists() && !tmp.delete()) {
                LogHelper.d(LOG_TAG, "deleteAPK Fail");
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system package-installer screen for the APK; returns true once the activity is
     * started, not when installation completes.
     */
    private boolean startNormalInstall(Context context, String path, int updateMode) {
        LogHelper.e(LOG_TAG, "startNormalInstall，path： " + path);
        // These release, reset and dismiss steps run before the silent-mode check, so even a
        // rejected silent call ends the update session and dismisses the dialog.
        CommonUpdateService.getInstance(this.context).setRelease();
        HttpEngine.getInstance().setDownloadingStatus(1);
        viewManager.sendHandlerDismissDialog();

        // Silent updates must not show an install screen, so this route refuses mode 0 and the
        // caller moves on.
        if (updateMode == 0) {
            LogHelper.e(LOG_TAG, "is silence update,do not use this type");
            return false;
        }
        boolean isSucInstall = false;
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        try {
            // From API 24 a content URI from the FileProvider authority "<package>.fileProvider"
            // is used with a read grant; older versions pass a file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider
                        .getUriForFile(this.context, this.context.getPackageName() + ".fileProvider",
                                new File(path));
            } else {
                uri = Uri.parse("file://" + path);
            }
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(installIntent);

            isSucInstall = true;
        } catch ( Exception e ) {
            e.printStackTrace();
            LogHelper.e(LOG_TAG, "startNormalInstall error" + e.getMessage());
        }
        return isSucInstall;
    }

    /**
     * 第二次安装策略
     */
    private boolean secondInstall(File apkFile, String apkPath, int updateMode) {
        // Fallback order after the renew service: hidden PackageManager call, then
        // PackageInstaller session, then the install screen; returns whether any of them started.
        boolean isSucInstall = false;
        LogHelper.d(LOG_TAG, "start secondInstall");

        if (installUseSystem(apkFile, apkPath, updateMode)) {
            isSucInstall = true;
        } else if (installFromPackageInstaller(this.context, apkPath, updateMode)) {
            isSucInstall = true;
        } else if (startNormalInstall(this.context, apkPath, updateMode)) {
            isSucInstall = true;
        }
        return isSucInstall;
    }

    /**
     * Calls the hidden installPackage through reflection; true means only that the call returned,
     * and the real outcome arrives later in PackageInstallObserver.
     */
    private boolean installUseSystem(File file, String apkPath, int updateMode) {
        LogHelper.d(LOG_TAG, "installUseSystem");
        boolean isSucInstall = false;
        try {
            PackageManager pm = context.getPackageManager();
            Class<?> pmClazz = pm.getClass();
            /*获取PackageManager里的隐藏方法installPackage*/
            Method installPackage;
            try {
                // First tries an exact lookup by the four parameter types.
                Class<?> installPackageObserver = Class.forName(
                        "android.content.pm.IPackageInstallObserver");
                installPackage = pmClazz
                        .getMethod("installPackage", Uri.class, installPackageObserver, int.class,
                                String.class);
            } catch ( Exception e ) {
                // 按参数类型的简单类名查找installPackage
                String[] expectedTypes = new String[] { "Uri", "IPackageInstallObserver", "int", "String" };
                String methodName = "installPackage";

                installPackage = null;
                // If the exact lookup fails, declared methods are matched by name and by the
                // simple class names of their four parameters, in order, and the first match is
                // looked up again as a public method.
                Method[] methods = pmClazz.getDeclaredMethods();
                for (Method method : methods) {
                    if (method.getName().equals(methodName)) {
                        // We found the correct one, lets see if it has the right parameters
                        Class<?>[] parameterTypes = method.getParameterTypes();

                        boolean correctParams = parameterTypes.length == expectedTypes.length;
                        for (int index = 0; correctParams && index < expectedTypes.length; index++) {
                            if (!expectedTypes[index]
                                    .equals(parameterTypes[index].getSimpleName())) {
                                correctParams = false;
                                break;
                            }
                        }

                        if (correctParams) {
                            installPackage = pmClazz.getMethod(methodName, parameterTypes);
                            break;
                        }
                    }
                }
            }
            // Turns a failed search into an exception so the common catch returns false.
            if (installPackage == null) {
                throw new NoSuchMethodException("No such method installPackage");
            }

            // The flag value in NEED_REINSTALL is passed as the install flags, with this app's
            // package as the installer name.
            int NEED_REINSTALL = 2;
            installPackage.invoke(pm, Uri.fromFile(file), new PackageInstallObserver(file, apkPath, updateMode),
                    NEED_REINSTALL, context.getPackageName());
            isSucInstall = true;
        } catch ( Exception e ) {
            LogHelper.e(LOG_TAG, "installUseSystem error " + e.getMessage());
        }
        return isSucInstall;
    }

    /**
     * Receives the result of a PackageInstaller session commit; it is registered per attempt and
     * unregisters itself after its first non-null intent.
     */
    class SessionStatusReceiver extends BroadcastReceiver {

        private String apkPath;
        private int updateMode;

        public SessionStatusReceiver(String apkPath, int updateMode) {
            this.apkPath = apkPath;
            this.updateMode = updateMode;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = "";
                try {
                    action = intent.getAction();
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                String text = "";
                try {
                    text = intent.toString();
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                LogHelper.d(LOG_TAG, "install p receiver :" + action + ",intent.toString:" + text);
                String stringExtra = "";
                try {
                    stringExtra = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                LogHelper.d(LOG_TAG, "install p onReceive: " + stringExtra);

                // Any status message other than "INSTALL_SUCCEEDED", including a missing one,
                // counts as failure and falls back to the install screen, then to installFail if
                // that cannot start.
                if (!"INSTALL_SUCCEEDED".equals(stringExtra)) {
                    LogHelper.d(LOG_TAG, "install p fail,try next");
                    boolean islaunch = startNormalInstall(context, apkPath, updateMode);
                    if (!islaunch) {
                        installFail(updateMode, apkPath);
                    }
                }
                // Unregistering here means a second broadcast for the same action is not handled
                // by this instance.
                context.unregisterReceiver(SessionStatusReceiver.this);
            }
        }
    }

    /**
     * From api 24
     */
    private boolean installFromPackageInstaller(Context context, String path, int updateMode) {
        // Streams the APK into a PackageInstaller session and commits it; true means the commit
        // was sent, and the result arrives in SessionStatusReceiver.
        LogHelper.d(LOG_TAG, "installFromP start");
        int sdkVersion = Build.VERSION.SDK_INT;
        LogHelper.d(LOG_TAG, "installFromP sdkVersion: " + sdkVersion + "should bigger or equal to 24");
        // Returns false below API 24 so the caller moves to its next route.
        if (sdkVersion < Build.VERSION_CODES.N) {
            return false;
        }
        LogHelper.d(LOG_TAG, "installFromP continue");
        boolean isSucInstallPack = false;
        PackageInstaller packageInstaller = this.context.getPackageManager().getPackageInstaller();
        InputStream in = null;
        OutputStream out = null;
        PackageInstaller.Session seesion = null;
        PendingIntent pi = null;
        try {
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Each call opens a new session; the session id is also used as the PendingIntent
            // request code below.
            int sessionId = packageInstaller.createSession(params);
            seesion = packageInstaller.openSession(sessionId);
            final String packageSessionName = "my_app_session";
            File file = new File(path);
            long sourceLength = 0;
            if (file.isFile()) {
                sourceLength = file.length();
            }
            in = new FileInputStream(path);
            // The declared length is the file size, or 0 if the path is not a regular file.
            out = seesion
                    .openWrite(packageSessionName, 0L, sourceLength);
            int c;
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1.
            while ((c = in.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
            // Flushes the written bytes to disk before the session is committed.
            seesion.fsync(out);
            String packageInstalled = context.getPackageName() + ".p.install";
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(packageInstalled);
            SessionStatusReceiver receiver = new SessionStatusReceiver(path, updateMode);
            // The receiver is registered before commit so a fast status broadcast for
            // "<package>.p.install" is not missed.
            context.registerReceiver(receiver, intentFilter);
            Intent intentAct = new Intent(packageInstalled);
            // FLAG_UPDATE_CURRENT refreshes any existing PendingIntent with the same session id
            // and action.
            pi = PendingIntent
                    .getBroadcast(this.context, sessionId, intentAct, PendingIntent.FLAG_UPDATE_CURRENT);
            LogHelper.d(LOG_TAG, "installFromP session finish");
        } catch ( IOException e ) {
            LogHelper.e(LOG_TAG, "installFromP error: " + e.getMessage());
            e.printStackTrace();
            if (seesion != null) {
                seesion.abandon();
            }
            // In this catch the flag is set so that, after the finally block, the method returns
            // false.
            isSucInstallPack = true;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
        // Both streams are closed by this point, before commit runs.
        if (isSucInstallPack) {
            return false;
        }

        LogHelper.d(LOG_TAG, "installFromP session commit");
        if (seesion != null) {
            // The session reports its result by sending the broadcast in pi to the receiver
            // registered above.
            seesion.commit(pi.getIntentSender());
            seesion.close();

            isSucInstallPack = true;
        } else {
            isSucInstallPack = false;
            LogHelper.e(LOG_TAG, "installFromP session is null,fail");
        }
        return isSucInstallPack;
    }

    /**
     * Receives the asynchronous result of installUseSystem.
     */
    class PackageInstallObserver extends IPackageInstallObserver.Stub {

        private int updateMode;
        private String apkPath;

        PackageInstallObserver(File pkg, String apkPath, int updateMode) {
            this.apkPath = apkPath;
            this.updateMode = updateMode;
        }

        @Override
        public void packageInstalled(String pkName, int returnCode) {
            if (returnCode != 1) {
                //返回码1表示安装成功
                LogHelper.i(LOG_TAG, "反射installPackage安装失败，IPackageInstallObserver.packageInstalled返回码为" + returnCode);
                boolean islaunch = false;

                // On failure the chain continues to the PackageInstaller session and then the
                // install screen; only if neither starts is installFail called.
                islaunch = installFromPackageInstaller(context, apkPath, updateMode);

                if (!islaunch) {
                    islaunch = startNormalInstall(context, apkPath, updateMode);
                }

                if (!islaunch) {
                    installFail(updateMode, apkPath);
                }
            } else {
                LogHelper.i(LOG_TAG, "安装成功");
            }
        }

        /**
         * The stub is its own binder, which lets it be passed to the hidden installPackage call.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    @Override
    public void setIsAndroidPhone(boolean isAndroidPhone) {
    }

    /**
     * Only the exact value "MOBILE" changes the install route in installApk.
     */
    @Override
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Silent updates just close the dialog; other modes switch the dialog from the download view
     * to the install view.
     */
    static void updateInstallDialog(CommonUpdatePresenter updatePresenter, int updateMode) {
        if (updateMode == 0) {
            updatePresenter.viewManager.sendHandlerDismissDialog();
        } else {
            updatePresenter.viewManager.sendHandlerDownloadToInstall();
        }
    }

    /**
     * When set, installApk hands the verified APK to this callback instead of any built-in
     * installer.
     */
    @Override
    public void setInstallPathCallback(InstallPathCallback installPathCallback) {
        this.installPathCallback = installPathCallback;
    }

    /**
     * Held so that tryInstallUseTCLService can undo its registration on error and the receiver can
     * unregister itself once a matching broadcast arrives.
     */
    private RenewInstallReceiver renewReceiver;

    /**
     * Waits for the renew installer's result broadcast for this app's package and falls back to
     * secondInstall on failure.
     */
    private class RenewInstallReceiver extends BroadcastReceiver {

        private int updateMode;
        private String apkPath;

        public RenewInstallReceiver(int updateMode, String apkPath) {
            this.updateMode = updateMode;
            this.apkPath = apkPath;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "";
            try {
                action = intent.getAction();
            } catch ( Exception e ) {
                e.printStackTrace();
            }

            LogHelper.i("intent.getAction() :", action);

            String RENEW_ACTION = "com.android.packageinstaller.PackageInstall.renew";
            if (RENEW_ACTION.equals(action)) {

                String packagename = "";

                try {
                    packagename = intent.getStringExtra("packagename");
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                // Broadcasts for other packages, or with no package name, are ignored and leave
                // the receiver registered.
                if (packagename == null || packagename.equals("")
                        || !packagename.equals(context.getPackageName())) {
                    return;
                }

                String error = "";

                try {
                    error = intent.getStringExtra("error");
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                LogHelper.d(LOG_TAG, "install state: " + error);
                // Only the exact string "sucessful" counts as success; any other value retries
                // through secondInstall while the APK still exists, otherwise installFail is
                // called.
                if (!error.equals("sucessful")) {
                    File apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        secondInstall(apkFile, apkPath, updateMode);
                    } else {
                        LogHelper.e(LOG_TAG, "apk do not exists");
                        installFail(updateMode, apkPath);
                    }
                }
                // Unregisters after handling a matching broadcast, even when a retry was started.
                if (null != renewReceiver) {
                    try {
                        CommonUpdatePresenter.this.context.unregisterReceiver(renewReceiver);
                        LogHelper.d(LOG_TAG, "unregisterReceiver success");
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Hands the APK to the renew installer service when that service is already running; true
     * means the service was started, and the outcome arrives in RenewInstallReceiver.
     */
    private static boolean tryInstallUseTCLService(
            CommonUpdatePresenter idownloadinstallpresenter, final String apkPath,
            final int updateMode, File apkFile) {
        boolean islaunchInstallSuc = false;
        // isServiceExisted matches exact class names among running services, so an installed but
        // stopped service is treated as absent.
        if (isServiceExisted(idownloadinstallpresenter.context,
                "com.ralsadex.packageinstaller.service.renew.PackageInstallerService")) {
            try {
                idownloadinstallpresenter.renewReceiver = idownloadinstallpresenter.new RenewInstallReceiver(
                        updateMode, apkFile.getPath());
                // The receiver is registered before the service starts so its result broadcast
                // cannot arrive first.
                IntentFilter filter = new IntentFilter("com.android.packageinstaller.PackageInstall.renew");
                idownloadinstallpresenter.context.registerReceiver(idownloadinstallpresenter.renewReceiver, filter);
                String serviceStr = "com.ralsadex.packageinstaller.service.renew.PackageInstallerService";
                final Intent TCLPackageInstallerService = new Intent(serviceStr);
                TCLPackageInstallerService.putExtra("uri", Uri.fromFile(apkFile).toString());
                TCLPackageInstallerService.putExtra("currentPackageName",
                        idownloadinstallpresenter.resultBean.getPackageName());
                // Setting the package makes the intent explicit, addressed only to the renew
                // installer package; the extras carry the file URI and the package being updated.
                TCLPackageInstallerService.setPackage("com.ralsadex.packageinstaller.service.renew");
                idownloadinstallpresenter.context.startService(TCLPackageInstallerService);
                islaunchInstallSuc = true;
                LogHelper.d(LOG_TAG, "startInstallerService");
            } catch ( Exception e ) {
                e.printStackTrace();
                LogHelper.e(LOG_TAG, " tryInstallUseTCLService err : " + e.getMessage());
                // On failure the receiver is removed and the field cleared, so nothing is left
                // listening for a request that was never sent.
                if (idownloadinstallpresenter.renewReceiver != null) {
                    try {
                        idownloadinstallpresenter.context.unregisterReceiver(idownloadinstallpresenter.renewReceiver);
                    } catch ( Exception ex ) {
                        ex.printStackTrace();
                    }
                    idownloadinstallpresenter.renewReceiver = null;
                }
            }
        } else {
            LogHelper.e(LOG_TAG, " tryInstallUseTCLService err the service not existed ");
        }
        return islaunchInstallSuc;
    }

    /**
     * Returns true when any running service has exactly this class name.
     */
    public static boolean isServiceExisted(Context context, String className) {
        boolean isExisted = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
        // An empty list returns false without entering the loop.
        if (serviceList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isExisted = true;
                break;
            }
        }
        return isExisted;
    }
}
