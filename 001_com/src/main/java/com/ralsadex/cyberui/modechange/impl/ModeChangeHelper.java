/*
 * Static helpers for switching launcher modes: launching the home or guide activity with mode
 * extras, deciding whether a shortcut's mode can be offered, running an app-mode shortcut's
 * action, reporting a mode change and speaking a confirmation. ModeChangeObserverManager calls
 * checkSupportMode to filter shortcuts. startAppMode reaches playTTS, which goes through
 * getControlApi. getControlApi keeps the one piece of shared state, sRegisteredControlApi, so that
 * a listener is attached only when WalleveApiManager hands back a different control API instance.
 */
package com.ralsadex.cyberui.modechange.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.modechange.R;
import com.ralsadex.cyberui.modechange.bean.ShortCutBean;
import com.ralsadex.cyberui.modechange.util.ModeChangeTTSFactory;
import com.ralsadex.cyberui.modechange.util.ModeDisplayUtil;
import com.ralsadex.cyberui.modechange.util.ModeReportProxy;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.util.intent.IntentUtil;
import com.ralsadex.cyberui.tscene.WalleveApiManager;
import com.ralsadex.walleve.wallevehelperhot.api.IControlApi;
import com.ralsadex.walleve.wallevehelperhot.listener.control.ITtsListener;

import java.util.HashMap;

public class ModeChangeHelper {

    private static final String TAG = "ModeChangeHelper";

    /**
     * Last control API given a listener. It is compared by reference, so repeat calls with the
     * same instance register nothing, and a new instance gets its own registration.
     */
    private static IControlApi sRegisteredControlApi;

    /**
     * Starts com.ralsadex.cyberui.MainActivity as a HOME-category main intent with funType
     * "changeModeGuide" and the mode data as extras. Note the lowercase "frompkg" key. With a null
     * mContext nothing happens.
     */
    public static void changeModeLauncherMainGuide(Context mContext, String model,
            boolean needLock,
            String fromPkg, String queryId) {

        Log.v(TAG, "changeModeLauncherMainGuide: mContext " + mContext + ",modeName " + model);
        //Launcher
        if (mContext != null) {
            Intent intent = new Intent();
            intent.putExtra("funType", "changeModeGuide");
            intent.putExtra("modeName", model);
            intent.putExtra("needLock", needLock);
            intent.putExtra("frompkg", fromPkg);
            intent.putExtra("queryId", queryId);
            intent.setClassName("com.ralsadex.cyberui", "com.ralsadex.cyberui.MainActivity");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from a non-Activity context such
            // as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the guide through the implicit "com.ralsadex.cyberui.modelguide" action. Unlike
     * changeModeLauncherMainGuide, mContext is used without a null check, so it must be non-null.
     */
    public static void startGuideActivity(Context mContext, String modeTag, boolean isExitMode,
            boolean isWalleve) {
        Log.v(TAG, "startGuideActivity: mContext " + mContext + ", modeTag " + modeTag
                + ",isExitMode " + isExitMode);
        Intent intent = new Intent("com.ralsadex.cyberui.modelguide");
        intent.putExtra("model", modeTag);
        intent.putExtra("isExitMode", isExitMode);
        intent.putExtra("isWalleve", isWalleve);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        //添加切屏动画
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
        }
    }

    /**
     * An empty preMode is reported as a change from "normal". For example, report("", id, "child",
     * q) reports normal to child. preMode must be non-null because length() is called on it.
     */
    public static void report(String preMode, String mcsId, String curMode, String queryId) {
        if (preMode.length() > 0) {
            ModeReportProxy.reportModeChange(curMode, preMode, mcsId, queryId);
        } else {
            ModeReportProxy.reportModeChange(curMode, "normal", mcsId, queryId);
        }
    }

    /**
     * Non-launcher shortcuts are supported only when their action_url resource is installed.
     * Launcher shortcuts are looked up by modeTag in the mode state manager, and the empty tag is
     * always supported. Unknown tags and a null bean give false.
     */
    public static boolean checkSupportMode(ShortCutBean shortCutBean) {
        if (shortCutBean != null) {
            if (!ModeDisplayUtil.isLauncherMode(shortCutBean.getModeType())) {
                BlockActionBean action_url = shortCutBean.getAction_url();
                return IntentUtil.checkResourceInstall(action_url);
            }
            String modeTag = shortCutBean.getModeTag();
            // A String switch dereferences modeTag, so launcher-mode shortcuts must carry a
            // non-null tag.
            switch (modeTag) {
                case "mini":

                    return ModeChangeApiImpl.getInstance().getModeStateManagerApi()
                            .getHasMINImode();

                case "child":

                    return ModeChangeApiImpl.getInstance().getModeStateManagerApi()
                            .getHasCHILDmode();

                case "music_mode":

                    return ModeChangeApiImpl.getInstance().getModeStateManagerApi()
                            .getHasMusicMode();
                case "":

                    return true;
            }
        }
        return false;
    }

    /**
     * Runs the shortcut's action through AppUtilsManager with the extra isLauncher="true". It
     * returns true whenever shortCutBean is non-null, whatever onClick reports. The success TTS
     * plays only when ifPlayTTS is set and onClick returned true.
     */
    public static boolean startAppMode(Context mContext, boolean ifPlayTTS,
            ShortCutBean shortCutBean) {

        Log.v(TAG, "startAppMode: shortCutBean " + shortCutBean);
        if (shortCutBean != null) {
            AppUtilsManager appUtilsManager = new AppUtilsManager();

            BlockResourceAction action = appUtilsManager.getAction(mContext,
                    shortCutBean.getAction_url(), "");

            HashMap<String, String> extras = new HashMap<>();
            extras.put("isLauncher", "true");
            action.addExtras(extras);

            boolean result = action.onClick("", false);
            if (ifPlayTTS && result) {
                String text = ModeChangeTTSFactory.getSuccessTTS(shortCutBean.getName());
                playTTS(text);
            }
            return true;
        }

        return false;
    }

    /**
     * Speaks nothing when no control API is available or the text is null or empty.
     */
    private static void playTTS(String ttsStr) {
        Log.d(TAG, "playTTS: " + ttsStr);
        IControlApi controlApi = getControlApi();
        if (controlApi != null && !TextUtils.isEmpty(ttsStr)) {
            controlApi.playTTS(ttsStr);
        }
    }

    /**
     * Registers a logging-only ITtsListener once for each control API instance.
     * Returns null when no control API exists.
     */
    public static IControlApi getControlApi() {
        IControlApi controlApi =  WalleveApiManager.getInstance().getApi().getControlApi();
        if (controlApi != null && controlApi != sRegisteredControlApi)  {
            sRegisteredControlApi = controlApi;
            Log.d(TAG, "getControlApi: registerControl " + controlApi);
            controlApi.registerControl(new ITtsListener() {
                @Override
                public void onStart() {
                    Log.d(TAG, "registerControl onStart: ");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "registerControl onCancel: ");
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "registerControl onFinish: ");
                }

                @Override
                public void onError() {
                    Log.d(TAG, "registerControl onError: ");
                }

                @Override
                public void enableSuccess() {
                    Log.d(TAG, "registerControl enableSuccess: ");
                }

                @Override
                public void enableFailed(String method) {
                    Log.d(TAG, "registerControl enableFailed: ");
                }
            });
        }
        return controlApi;
    }
}
