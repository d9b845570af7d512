/*
 * Wraps a core IAdConfig behind the KTTV_IAdConfig interface and passes two settings on to the
 * AppAdConfig singleton. isPlayingAd reads from the wrapped object, while setAdServiceHandler and
 * setEnableVipCountdown act on AppAdConfig.getInstance() rather than on the wrapped config. The
 * service handler it installs answers most callbacks with no action or with a null, false or zero
 * result. Only QR code generation and status updates do real work, and status updates are passed
 * on to the caller's handler.
 */
package com.tencent.ktsdk.mediaplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.tencent.adcore.view.AdServiceListener;
import com.tencent.ktsdk.common.common.QrCodeUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IAdConfig;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdConfig;
import com.tencent.tads.view.CommonLPTitleBar;
import com.tencent.tads.view.TadServiceHandler;

public class AdConfigWrapper implements KTTV_IAdConfig {
    /**
     * Only isPlayingAd reads this. The constructor takes it without a null check, so a null here
     * surfaces as a NullPointerException in isPlayingAd. KTTV_SDKMgrInstance.getAdConfig only
     * passes a non-null value.
     */
    private final IAdConfig adConfig;

    public AdConfigWrapper(IAdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * set tads service handler
     */
    public void setAdServiceHandler(final KTTV_IAdTadServiceHandler retTadServiceHandler) {
        // A new handler is built on every call and captures retTadServiceHandler, which may be
        // null. Apart from generateQRCode and onTadStatusUpdate, every override does nothing or
        // returns null, false or 0. Through this handler the ad side therefore gets no permission,
        // login, sharing, download, dialog or title bar support.
        TadServiceHandler returnHandler = new TadServiceHandler() {
            @Override
            public boolean checkPermission(Context context, String s) {
                // Reports every permission as not granted, whatever the context and name.
                return false;
            }

            @Override
            public void requestPermission(Activity activity, String s, AdServiceListener adServiceListener) {

            }


            @Override
            public void showProgressBar(Activity activity, AdServiceListener adServiceListener) {

            }

            @Override
            public void hideProgressBar(Activity activity) {

            }

            @Override
            public void pauseActivity(Activity activity) {

            }

            @Override
            public void resumeActivity(Activity activity) {

            }

            @Override
            public TadServiceHandler.LoadingService generateAdLoadingService() {
                return null;
            }

            @Override
            public Object getExtendInfo(String s) {
                return null;
            }

            @Override
            public void showLoginPanel(Activity activity, String s, String s1) {

            }

            @Override
            public String getLoginStatus() {
                return null;
            }

            @Override
            public void scanQRCode(Activity activity, AdServiceListener adServiceListener) {

            }

            @Override
            public void shareToWXFriend(Activity activity, String s, String s1, String s2, String s3,
                                        AdServiceListener adServiceListener) {

            }

            @Override
            public void shareToWXTimeLine(Activity activity, String s, String s1, String s2, String s3,
                                          AdServiceListener adServiceListener) {

            }

            @Override
            public void showSharePanel(Activity activity, String s, String s1, String s2, String s3, boolean b,
                                       AdServiceListener adServiceListener) {

            }

            @Override
            public Dialog showCustomDialog(Activity activity, String s, String s1, DialogInterface.OnClickListener onClickListener,
                                           String s2, DialogInterface.OnClickListener onClickListener1, DialogInterface.OnCancelListener onCancelListener) {
                return null;
            }

            @Override
            public CommonLPTitleBar customTitleBar(Context context) {
                return null;
            }

            @Override
            public void unregisterLoginStatusListener(AdServiceListener adServiceListener) {

            }

            @Override
            public void registerLoginStatusListener(AdServiceListener adServiceListener) {

            }

            @Override
            public void gotoGooglePlay(Activity activity, String s) {

            }

            @Override
            public boolean handleIntentUri(Context context, String s) {
                return false;
            }

            @Override
            public void processAfterWebviewCreated() {

            }

            @Override
            public Bitmap generateQRCode(int codeSize, int margin, int qrColor, String targetUrl) {
                // The arguments go through in the same order: size, margin, color, then the URL to
                // encode.
                return QrCodeUtils.createQrBitmap(codeSize, margin, qrColor, targetUrl);
            }

            @Override
            public String createUriFromVid(String s) {
                return null;
            }

            @Override
            public String fetchMid(Context context) {
                return null;
            }

            @Override
            public void onTadStatusUpdate(String request) {
                CommonLog.info("KTTV_IAdConfigInstance", "### setAdServiceHandler-->onTadStatusUpdate, status: " + request);
                // The status is always logged first. When the caller gave no handler, logging is
                // all that happens.
                if(retTadServiceHandler != null) {
                    retTadServiceHandler.onTadStatusUpdate(request);
                }
            }

            @Override
            public void startDownload(Context context, String s, String s1, int i, String s2, String s3, String s4, String s5,
                                      Bitmap bitmap, boolean b) {

            }

            @Override
            public int getDownlooadStatus(Context context, String s, String s1) {
                return 0;
            }

            @Override
            public int informAdFree(Context context, int i, int i1) {
                return 0;
            }

        };
        CommonLog.info("KTTV_IAdConfigInstance", "### setAdServiceHandler");
        // Registration happens on the global AppAdConfig singleton, not on the wrapped adConfig,
        // so it does not depend on which wrapper instance made the call.
        AppAdConfig.getInstance().setAdServiceHandler(returnHandler);
    }

    /**
     * 是否正在播放广告
     */
    public boolean isPlayingAd() {
        return adConfig.isPlayingAd();
    }

    /**
     * 设置是否启用VIP倒计时
     */
    public void setEnableVipCountdown(final boolean enable) {
        CommonLog.info("KTTV_IAdConfigInstance", "### setEnableVipCountdown: " + enable);
        // Catching Throwable stops any exception or error from the ad library from reaching the
        // caller. The failure is only logged, so the caller cannot tell whether the setting took
        // effect.
        try {
            AppAdConfig.getInstance().setEnableVipCountdown(enable);
        } catch (Throwable r) {
            CommonLog.error("KTTV_IAdConfigInstance", "### setEnableVipCountdown ex: " + r.toString());
        }
    }
}
