/*
 * Implements the store platform by opening the app store's detail activity for a package instead
 * of downloading anything. One shared instance, created by getInstance with the first context it
 * receives, keeps the last callback given to setDownloadCallback. startDownload presets an error
 * code and reason, launches the detail page, reports once to that callback, then clears it. Stop
 * and delete requests do nothing.
 */
package com.ralsadex.appmarket2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.cyberui.downloadplatform.R;
import com.ralsadex.cyberui.platform.IAppStorePlatform;

public class JumpAppStorePlatform implements IAppStorePlatform {

    private static final String TAG = "Launcher_JumpShop:";

    /**
     * Created lazily on the first getInstance call; later calls ignore their context argument and
     * return this instance.
     */
    private static JumpAppStorePlatform mJumpShopManager = null;

    private Context mContext;
    private DownloadCallback mDownloadCallback;

    private final String appStorePackageName = "com.ralsadex.appmarket2";
    private final String appStoreActivityName = "com.ralsadex.appmarket2.ui.appdetail.AppDetailActivity";

    /**
     * Written by startDownload, overwritten in the launch catch block, and read in the finally
     * block of goToMarketDetailPage.
     */
    private String errorCode = "";
    private String errorReason = "";

    private JumpAppStorePlatform(Context applicationContext) {
        this.mContext = applicationContext;
    }


    @Override
    public void setDownloadCallback(String packageName, DownloadCallback callback) {
        this.mDownloadCallback = callback;
    }

    @Override
    public void stopDownload(String packageName) {

    }

    @Override
    public void stopAndDeleteDownload(String packageName) {

    }

    @Override
    public void startDownload(Context context, String packageName, boolean isFromOps) {
        errorCode = AppStoreErrorCode.APP_STORE_JUMP_DETAIL_PAGE;
        errorReason = "jump_store";
        // Falls back to the context stored at construction when the caller passes null. The
        // literal "fromPackageName" is sent as the caller value.
        goToMarketDetailPage(context != null ? context : mContext, packageName, "fromPackageName");
    }

    public static JumpAppStorePlatform getInstance(Context context) {
        if (mJumpShopManager == null) {
            synchronized (JumpAppStorePlatform.class) {
                if (mJumpShopManager == null) {
                    mJumpShopManager = new JumpAppStorePlatform(context);
                }
            }
        }
        return mJumpShopManager;
    }

    /**
     * Adds the new-task flag so a non-Activity context can start the activity. When the context is
     * an Activity, it also applies the show and hide transition animations.
     */
    private void goToMarketDetailPage(Context context, String targetApkPkgName, String fromPkgName) {
        Log.d(TAG, "goToMarketDetailPage: packageName = " + targetApkPkgName);
        Intent intent = new Intent();
        ComponentName cp = new ComponentName(appStorePackageName, appStoreActivityName);
        intent.setComponent(cp);
        intent.putExtra("apkpkgname", targetApkPkgName);
        intent.putExtra("aidlFlag", true);
        intent.putExtra("fromPackageName", fromPkgName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.category.MIAN");
        try {
            if (context instanceof Activity) {
                context.startActivity(intent);
                Activity act = (Activity) context;
                act.overridePendingTransition(R.anim.appmanager_activity_show,
                        R.anim.appmanager_activity_hide);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = AppStoreErrorCode.APP_STORE_JUMP_DETAIL_PAGE_EXCEPTION;
            errorReason = AppStoreErrorCode.APP_STORE_ERROR_REASON_JUMP_STORE_ERROR;
        } finally {
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadFailed(1, errorCode, errorReason);
            }
            mDownloadCallback = null;
        }

    }


    @Override
    public String platformName() {
        return "下载平台：直接跳转应用市场 downloadType = 1";
    }
}
