/*
 * Implements IAppStorePlatform for download type 3, handling one package at a time from query to
 * install. startDownload registers callbacks with a lazily created DownloadWindowDataManager and
 * asks it to query the package. Those callbacks validate the result, start preparation, and attach
 * a download listener to the module once it is ready. The listener checks the signature and MD5,
 * widens file permissions, and hands the APK to an installer service or to
 * UpgradeAppStorePlatform. Progress and outcomes go to a weakly held DownloadCallback, while
 * mCurPackageName blocks other packages until a failure or stopDownload clears it.
 */
package com.ralsadex.t2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.bean.AppInfo;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.SignatureUtil;
import com.ralsadex.cyberui.platform.IAppStorePlatform;
import com.ralsadex.t2.bean.ShopResource;
import com.ralsadex.upgrade.UpgradeAppStorePlatform;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class T2AppStorePlatform implements IAppStorePlatform {
    private final String TAG = "Launcher_T2Shop";
    public static final String INSTALL_PACKAGE = "com.ralsadex.packageinstaller.service.renew";
    public static final String INSTALL_SERVICE_ACTION = "com.ralsadex.packageinstaller.service.renew.PackageInstallerService";
    /**
     * install APP 广播Action
     */
    public static final String INSTALL_BROADCAST_ACTION_RENEW = "com.android.packageinstaller.PackageInstall.renew";
    /**
     * APK 更新升级广播
     */
    public static final String INSTALL_BROADCAST_ACTION_UPGRADE = "packageinstaller.upgrade";

    private final Context mContext;
    /**
     * Last progress reported by the listener. onQuerySuccess reports it again, and stopDownload
     * resets it to 0.
     */
    private int curProgress;
    /**
     * Held weakly so this platform does not keep the caller alive; each use checks get() and drops
     * the event once the callback is collected.
     */
    private WeakReference<DownloadCallback> mDownloadCallback;
    private ShopResource mShopResource;
    /**
     * Package now in progress, where null means idle. It is cleared by a failure from the manager
     * and by stopDownload, but installCompleted leaves it set.
     */
    private String mCurPackageName;
    private DownloadWindowDataManager downloadWindowDataManager;

    public T2AppStorePlatform(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void setDownloadCallback(String packageName, DownloadCallback callback) {
        mDownloadCallback = new WeakReference<>(callback);
    }

    @Override
    public void startDownload(Context context, String packageName, boolean isSlient) {
        // While one package is active, a request for another is ignored; the same name in any
        // letter case goes ahead. Example: with "com.a" current, "COM.A" proceeds and "com.b"
        // returns.
        if (!(mCurPackageName == null || mCurPackageName.equalsIgnoreCase(packageName))) {
            Log.v(TAG, "not same package: " + packageName + ", " + mCurPackageName);
            return;
        }
        mCurPackageName = packageName;
        if (mDownloadCallback != null && mDownloadCallback.get() != null) {
            // 3 is the download type this platform passes in each callback, matching platformName.
            mDownloadCallback.get().onStart(3, packageName);
        }

        // Callbacks are registered before the query so its results reach downloadCallbacks.
        getDownloadWindowDataManager().registerCallBack(downloadCallbacks);
        getDownloadWindowDataManager().getShopResourceBean(3, mCurPackageName);
    }

    private DownloadWindowDataManager.Callbacks downloadCallbacks = new DownloadWindowDataManager.Callbacks() {

        @Override
        public void onTryDownLoad(String packageName) {
            if (mDownloadCallback != null && mDownloadCallback.get() != null) {
                // Reports the stored package name rather than the argument.
                mDownloadCallback.get().onTryDownLoad(3,
                        mCurPackageName);
            }
        }

        @Override
        public void onQuerySuccess(ShopResource shopResource) {
            if (mDownloadCallback != null && mDownloadCallback.get() != null) {
                mDownloadCallback.get().onQuerySuccess(convertToAppInfo(shopResource));
                // Reports the last stored progress with a size of 0, so the caller sees where an
                // earlier run of this platform stopped.
                mDownloadCallback.get().onDownloadChanged(curProgress, 0);
            }
        }

        @Override
        public void onShopResourceCompleted(ShopResource shopResource) {
            mShopResource = shopResource;
            // A null resource gives 3_102, and a missing result or failed check() gives 3_104.
            // Only a valid resource reaches preparetoDownload.
            if (mShopResource == null) {
                onFailed(T2AppStoreErrorCode.T2_APP_INFO_IS_EMPTY, T2AppStoreErrorCode.T2_APP_INFO_IS_EMPTY_MESSAGE);
                return;
            }
            if (mShopResource.getResult() == null || !mShopResource.check()) {
                onFailed(T2AppStoreErrorCode.T2_APP_PLATFORM_NOT_EXITS, "app_not_found_in_server");
                return;
            }

            if (mDownloadCallback != null && mDownloadCallback.get() != null) {
                mDownloadCallback.get().onQuerySuccess(convertToAppInfo(mShopResource));
            }

            getDownloadWindowDataManager().preparetoDownload(mShopResource.getResult());
        }

        @Override
        public void onFailed(String code, String message) {
            // Clearing the package lets a later startDownload for any package proceed.
            mShopResource = null;
            mCurPackageName = null;
            downLoadFailed(code, message);
        }

        @Override
        public void notifyDownloadPrepared() {
            // The listener can only be attached once the manager has a prepared module; a null
            // module means no progress or end events arrive here.
            DownloadWindowFileLoadingModule can = getDownloadWindowDataManager().getDownloadModule();
            if (can != null) {
                can.registerDownloadListener(downloadListener);
            }
        }

        @Override
        public void installCompleted(String packageName) {
            Log.d(TAG, "installCompleted: packageName = " + packageName);
            // Deletes by the stored package name, not the name received.
            getDownloadWindowDataManager().deleteCurSourceFile(mCurPackageName);
            if (mDownloadCallback != null && mDownloadCallback.get() != null) {
                mDownloadCallback.get().onInstallSuccess(3, mCurPackageName);
            }
        }
    };

    private DownloadModule.DownloadListener downloadListener = new DownloadModule.DownloadListener() {
        @Override
        public void onDownloadStart(int all_size) {
            Log.v(TAG, "onDownloadStart");
        }

        @Override
        public void onDownloading(int progress, int download_size) {
            if (mDownloadCallback != null && mDownloadCallback.get() != null) {
                // Progress is stored only while a caller is attached, so curProgress can lag when
                // no callback is set.
                curProgress = progress;
                mDownloadCallback.get().onDownloadChanged(progress, download_size);
            }
        }

        @Override
        public void onDownloadEnd(boolean download_result, int downloadSize) {
            Log.v(TAG, "onDownloadEnd");
            // Reports a fixed 96 before verification and install; this listener sends no higher
            // value.
            onDownloading(96, downloadSize);
            // 通知T2 下载完成
            if (mDownloadCallback != null && mDownloadCallback.get() != null) {
                mDownloadCallback.get().onDownloadSuccess(3, mCurPackageName);
            }
            // The signature check runs before installApk, which then checks the MD5. A signature
            // that differs from the installed app stops here with 3_201.
            if (!checkSignature()) {
                downLoadFailed(T2AppStoreErrorCode.T2_SIGNATURE_ERROR, "app_signature_error");
                return;
            }
            boolean mRes = installApk();
            Log.v(TAG, "installApk,mRes: " + mRes);
            if (mRes) {
                // Marking the result as installing makes a repeated installApk call return true
                // without sending a second install request.
                if (mShopResource.getResult() != null && !mShopResource.getResult().isInstalling()) {
                    mShopResource.getResult().setInstallingState(true);
                }
                getDownloadWindowDataManager().registerReceiver();
            }
        }

        @Override
        public void onSocketTimeout(int downloadBytes, boolean isStart) {
            Log.v(TAG, "onSocketTimeout, downloadBytes: " + downloadBytes);
            downLoadFailed(T2AppStoreErrorCode.T2_SOCKET_TIMEOUT, "net exception");
        }

        @Override
        public void onDownloadFaild(int downloadSize) {
            DownloadWindowFileLoadingModule can = getDownloadWindowDataManager().getDownloadModule();
            // A failed transfer still counts as finished when the file on disk matches update_key;
            // otherwise 3_202 is reported.
            if (can != null && can.confirmMD5(mShopResource.getResult())) {
                onDownloadEnd(true, downloadSize);
            } else {
                downLoadFailed(T2AppStoreErrorCode.T2_MD5_ERROR, "app_signature_error");
            }
        }
    };

    @Override
    public void stopDownload(String packageName) {
        // The package is cleared first so a new startDownload can proceed even if the cleanup
        // below throws.
        mCurPackageName = null;
        curProgress = 0;
        try {
            DownloadWindowFileLoadingModule can = getDownloadWindowDataManager().getDownloadModule();
            if (can != null) {
                can.stopDownload();
                can.unregisterDownloadListener(downloadListener);
            }
            // Passing null detaches downloadCallbacks. Any exception from this cleanup is only
            // printed.
            getDownloadWindowDataManager().registerCallBack(null);
            getDownloadWindowDataManager().releaseResource();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopAndDeleteDownload(String packageName) {
        // The package name is ignored, and this adds no file deletion beyond what stopDownload
        // does.
        stopDownload(packageName);
    }

    private void downLoadFailed(String code, String message) {
        if (mDownloadCallback != null && mDownloadCallback.get() != null) {
            mDownloadCallback.get().onDownloadFailed(3,
                    code, message);
        }
    }

    /**
     * Returns null for a null resource. Version, icon and title stay unset when the result is
     * missing, and versionCode stays unset when getVersionCode is not a decimal long.
     */
    private AppInfo convertToAppInfo(ShopResource shopResource) {
        if (shopResource == null)
            return null;
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(shopResource.getPackageName());
        if (shopResource.getResult() != null) {
            try {
                appInfo.setVersionCode(Long.parseLong(shopResource.getResult().getVersionCode()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            appInfo.setVersionName(shopResource.getResult().getVersionName());
            appInfo.setIconUrl(shopResource.getResult().getIconUrl());
            appInfo.setAppName(shopResource.getResult().getTitle());
        }
        return appInfo;
    }

    /**
     * Returns true when there is no resource, when the app is not installed yet, or when either
     * signature is empty. It returns false only when both signatures exist and differ ignoring
     * case; before that it records the package and MD5 and deletes the downloaded file.
     */
    private boolean checkSignature() {
        PackageInfo info = null;
        if (mShopResource != null && mShopResource.getResult() != null) {

            try {
                info = mContext.getPackageManager()
                        .getPackageInfo(mShopResource.getResult().getPackageName(), 0);
                if (info != null) {
                    Log.v(TAG, "isPackageAlreadyExist, info != null");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // NameNotFoundException leaves info null, so a first install has no signature to
            // compare against.
            if (info == null) {
                return true;
            }

            String localSignature = SignatureUtil.getSignature(mContext, mShopResource.getResult().getPackageName());
            String apkSignature = SignatureUtil.getSignatureFromAPK(mShopResource.getResult().getLocalFullPath());
            if (!TextUtils.isEmpty(localSignature) && !TextUtils.isEmpty(apkSignature)
                    && !localSignature.equalsIgnoreCase(apkSignature)) {
                Log.v(TAG, "Signature not same, localSignature is " + localSignature
                        + ",apkSignature is " + apkSignature);

                getDownloadWindowDataManager().saveIncorrectSignatureAPP(mShopResource.getResult().getPackageName(),
                        mShopResource.getResult().getMD5());
                getDownloadWindowDataManager().deleteCurSourceFile(mShopResource.getResult().getPackageName());
                return false;
            }
        } else {
            Log.v(TAG, "installApk, mShopResourceBean == null");
        }
        return true;
    }

    /**
     * Returns true when an install request was sent or one is already marked as running. Every
     * false return has already reported its failure through downLoadFailed.
     */
    private boolean installApk() {
        if (mShopResource != null && mShopResource.getResult() != null) {
            if (mShopResource.getResult().isInstalling()) {
                Log.v(TAG, "installApk,installing...");
                return true;
            }
            String packageName = mShopResource.getResult().package_name;
            Log.d(TAG, "packageName == " + packageName);
            String installApkPath = mShopResource.getResult().getLocalFullPath();
            Log.d(TAG, "installApkPath == " + installApkPath);
            File installApkName = new File(mShopResource.getResult().getLocalFullPath());
            if (!installApkName.exists()) {
                Log.v(TAG, mShopResource.getResult().getLocalFullPath() + " not exist");
                downLoadFailed(T2AppStoreErrorCode.T2_APP_PATH_NOT_EXITS, T2AppStoreErrorCode.T2_APP_PATH_NOT_EXITS_MESSAGE);
                return false;
            }

            // Sets the file to 644 and, only when the directory names match downloadwindow and
            // files, sets them to 755 and 771. The parent of files gets 711 below API 28 and 751
            // from 28, giving other users execute access along the path. Errors here are only
            // printed and the install continues.
            try {
                Runtime runtime = Runtime.getRuntime();
                String cmd = "chmod 644 " + installApkName;
                execAndWait(runtime, cmd);

                File downloadwindowPath = installApkName.getParentFile();
                if ("downloadwindow".equals(downloadwindowPath.getName())) {
                    cmd = "chmod 755 " + downloadwindowPath;
                    execAndWait(runtime, cmd);
                    File filesPath = downloadwindowPath.getParentFile();
                    if ("files".equals(filesPath.getName())) {
                        cmd = "chmod 771 " + filesPath;
                        execAndWait(runtime, cmd);
                        if (Build.VERSION.SDK_INT < 28) {
                            cmd = "chmod 711 " + filesPath.getParentFile();
                        } else {
                            cmd = "chmod 751 " + filesPath.getParentFile();
                        }
                        execAndWait(runtime, cmd);
                    }
                }

                // Gives a short pause after the permission changes, before the MD5 check and
                // install request.
                Thread.sleep(100);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // The digest is computed again right before install, so the check covers the exact
            // file sent to the installer; a mismatch reports 3_202.
            String md5_key = Md5Utils.getFileMD5(installApkName);
            if (!md5_key.equals(mShopResource.getResult().update_key)) {
                Log.v(TAG, "The apk " + mShopResource.getResult().package_name + " has been modified,"
                        + "Localapk md5_key:" + md5_key + ",mShopResource.update_key: "
                        + mShopResource.getResult().update_key);
                downLoadFailed(T2AppStoreErrorCode.T2_MD5_ERROR, "app_signature_error");
                return false;
            }

            // Uses the installer service when its package is installed, passing the file URI,
            // package name and version. Otherwise it falls back to
            // UpgradeAppStorePlatform.installAPK with the plain path.
            if (AppUtils.isInstall(mContext, T2AppStorePlatform.INSTALL_PACKAGE)) {
                Intent intent = new Intent();
                intent.setAction(T2AppStorePlatform.INSTALL_SERVICE_ACTION);
                intent.setPackage(T2AppStorePlatform.INSTALL_PACKAGE);
                intent.putExtra("uri", Uri.fromFile(installApkName).toString());
                intent.putExtra("currentPackageName", packageName);
                intent.putExtra("version_code", mShopResource.getResult().version);
                mContext.startService(intent);
            } else {
                UpgradeAppStorePlatform mUpgradeAppStorePlatform =
                        new UpgradeAppStorePlatform(mContext);
                mUpgradeAppStorePlatform.installAPK(mShopResource.getResult().getLocalFullPath(), packageName);
            }
            return true;
        } else {
            Log.v(TAG, "installApk, mShopResourceBean == null");
            downLoadFailed(T2AppStoreErrorCode.T2_APP_INFO_IS_EMPTY, T2AppStoreErrorCode.T2_APP_INFO_IS_EMPTY_MESSAGE);
        }
        return false;
    }


    /**
     * Closes the process's stdin before waiting so the command sees end of input. The finally
     * block closes both output streams and destroys the process even when waitFor throws.
     */
    private static void execAndWait(Runtime runtime, String cmd) throws IOException, InterruptedException {
        Process process = runtime.exec(cmd);
        try {
            process.getOutputStream().close();
            process.waitFor();
        } finally {
            process.getInputStream().close();
            process.getErrorStream().close();
            process.destroy();
        }
    }

    /**
     * Creates the manager on first use under a lock on the manager class and registers it once
     * with the proxy singleton. Every later call returns the same instance.
     */
    private DownloadWindowDataManager getDownloadWindowDataManager() {
        if (downloadWindowDataManager == null) {
            synchronized (DownloadWindowDataManager.class) {
                if (downloadWindowDataManager == null) {
                    downloadWindowDataManager = new DownloadWindowDataManager();
                    DownloadWindowDataManagerProxy.getInstance().addDownloadWindowDataManager(downloadWindowDataManager);
                }
            }
        }
        return downloadWindowDataManager;
    }

    @Override
    public String platformName() {
        return "下载平台：" + " T2 平台 downloadType = 3";
    }

}
