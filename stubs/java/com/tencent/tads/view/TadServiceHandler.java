package com.tencent.tads.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.tencent.adcore.view.AdServiceListener;

/** Stand-in for the ad SDK's interface to the host app's services (the ad SDK can't be had): what the host implements. */
public interface TadServiceHandler {

    interface LoadingService {
    }

    boolean checkPermission(Context context, String permission);

    void requestPermission(Activity activity, String permission, AdServiceListener listener);

    void showProgressBar(Activity activity, AdServiceListener listener);

    void hideProgressBar(Activity activity);

    void pauseActivity(Activity activity);

    void resumeActivity(Activity activity);

    LoadingService generateAdLoadingService();

    Object getExtendInfo(String key);

    void showLoginPanel(Activity activity, String from, String extra);

    String getLoginStatus();

    void scanQRCode(Activity activity, AdServiceListener listener);

    void shareToWXFriend(Activity activity, String url, String title, String subtitle, String imageUrl,
                         AdServiceListener listener);

    void shareToWXTimeLine(Activity activity, String url, String title, String subtitle, String imageUrl,
                           AdServiceListener listener);

    void showSharePanel(Activity activity, String url, String title, String subtitle, String imageUrl, boolean showCopy,
                        AdServiceListener listener);

    Dialog showCustomDialog(Activity activity, String title, String positive, DialogInterface.OnClickListener onPositive,
                            String negative, DialogInterface.OnClickListener onNegative,
                            DialogInterface.OnCancelListener onCancel);

    CommonLPTitleBar customTitleBar(Context context);

    void unregisterLoginStatusListener(AdServiceListener listener);

    void registerLoginStatusListener(AdServiceListener listener);

    void gotoGooglePlay(Activity activity, String packageName);

    boolean handleIntentUri(Context context, String uri);

    void processAfterWebviewCreated();

    Bitmap generateQRCode(int codeSize, int margin, int qrColor, String targetUrl);

    String createUriFromVid(String vid);

    String fetchMid(Context context);

    void onTadStatusUpdate(String status);

    void startDownload(Context context, String packageName, String url, int versionCode, String appName, String iconUrl,
                       String channel, String extra, Bitmap icon, boolean autoInstall);

    int getDownlooadStatus(Context context, String packageName, String url);

    int informAdFree(Context context, int type, int duration);
}
