/*
 * Turns a single fixed interceptor on the multi-mode manager service on or off.
 * checkChildInterceptor disables it once the "child" privacy permission has been gained and
 * enables it otherwise. The three-argument method does the work: it creates a ModeManager for each
 * request, releases it in both the success and the failure callback, and then forwards the result
 * to the caller's listener.
 */
package com.ralsadex.cyberui.modechange.util;

import android.content.Context;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.privacy.ModePrivacyManager;
import com.ralsadex.multimodemanager.sdk.ModeManager;
import com.ralsadex.multimodemanager.sdk.listener.ResponseListener;

public class ModeInterceptorManager {

    private static final String TAG =  ModeInterceptorManager.class.getSimpleName();

    public static void checkChildInterceptor(Context context) {
        if (ModePrivacyManager.isPrivacyGain(context, "child")) {
            enabledChildInterceptor(context, false);
        } else {
            enabledChildInterceptor(context, true);
        }
    }

    public static void enabledChildInterceptor(Context context, boolean enabled) {
        enabledChildInterceptor(context, enabled, null);
    }

    public static void enabledChildInterceptor(Context context, boolean enabled, ResponseListener listener) {
        if (ModeManagerUtil.isSupportMultiModeManager(context)) {
            // A new manager is created on every call and released in whichever callback fires, so
            // it must not be used again after modifyInterceptor.
            ModeManager mModeManager = new ModeManager(context);
            String id = "com.ralsadex.cyberui_interceptor_1";
            mModeManager.modifyInterceptor(id, enabled, new ResponseListener() {
                @Override
                public void requestSuccess(int code) {
                    Logger.d(TAG, "enabledChildInterceptor "+ id + " , enabled " + enabled +" success!");
                    if (mModeManager != null ) {
                        mModeManager.release();
                    }
                    if (listener != null) {
                        listener.requestSuccess(code);
                    }
                }

                @Override
                public void requestFail(int code, String message) {
                    Logger.d(TAG, "enabledChildInterceptor "+ id + " , enabled " + enabled +" fail!");
                    if (mModeManager != null ) {
                        mModeManager.release();
                    }
                    if (listener != null) {
                        listener.requestFail(code,message);
                    }
                }
            });
        }else{
            // Without multi-mode manager support there is nothing to change, so the caller's
            // listener is given success with code 0 instead of never hearing back.
            if (listener != null) {
                listener.requestSuccess(0);
            }
        }
    }



}
