/*
 * Mirrors every lifecycle callback of the mode page into ActivityStackHelper. It also keeps
 * per-page objects bound to that lifecycle: onModePageCreated creates them, the TScene is
 * initialised on resume and released on pause, and onModePageDestroyed tears everything down.
 * Focus, click and exposure events go to ModeReportProxy. Subclasses reach the host through
 * getActivity, which is non-null only between create and destroy.
 */
package com.ralsadex.cyberui.modechange.impl.uiconfig;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.activitystack.ActivityStackHelper;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.tscene.ModeChangeTSceneImpl;
import com.ralsadex.cyberui.modechange.util.ModeReportProxy;
import com.ralsadex.multimode.changeui.surface.EventSender;
import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimode.changeui.surface.event.ModePageEventHandler;

/**
 * Links the mode page lifecycle to the activity stack, the TScene helper and a
 * "com.ralsadex.cyberui.changemodel" receiver that closes the page.
 */
public class ModePageEventHandlerImpl implements ModePageEventHandler {

    private static final String TAG = ModePageEventHandlerImpl.class.getSimpleName();

    /**
     * Null until onModePageCreated, which is why every use checks it.
     */
    private ModeChangeTSceneImpl tSceneImpl;
    private Activity mHostActivity;

    private BroadcastReceiver mReceiver;//接收广播
    private IntentFilter mFilter;//注册广播

    @Override
    public void onInit(EventSender eventSender) {

    }

    /**
     * An empty UID is reported as "normal". modeItem must be non-null. Every selection calls
     * startHandFreeCheckRunnableDelay again.
     */
    @Override
    public void onModeItemSelected(BaseModeItem modeItem, int position) {
        Logger.d(TAG, "onModeItemSelected: mode " + modeItem);
        ModeReportProxy.reportModeFocusEvent(
                TextUtils.isEmpty(modeItem.getModeUID()) ? "normal"
                        : modeItem.getModeUID());
        if (tSceneImpl != null) {
            tSceneImpl.startHandFreeCheckRunnableDelay();
        }

    }

    /**
     * Reports the click and returns false. Subclasses call this first and then decide the result.
     */
    @Override
    public boolean onModeItemClicked(BaseModeItem modeItem, int position) {
        Logger.d(TAG, "onModeItemClicked: mode " + modeItem);
        ModeReportProxy.reportModeClickEvent(
                TextUtils.isEmpty(modeItem.getModeUID()) ? "normal"
                        : modeItem.getModeUID());

        return false;
    }

    @Override
    public void onModePageCreated(Activity activity, Bundle savedInstanceState) {
        Logger.d(TAG, "onModePageCreated: activity " + activity);
        ActivityStackHelper.getInstance().onCreate(activity);

        mHostActivity = activity;
        tSceneImpl = new ModeChangeTSceneImpl(activity);

        registerFilter(activity);

    }

    /**
     * The receiver is registered on the activity itself, so it must be unregistered in
     * onModePageDestroyed before the activity goes away. Each call builds a new receiver and
     * filter.
     */
    private void registerFilter(Activity finalActivity) {
        if (finalActivity != null) {
            //注册广播
            mFilter = new IntentFilter();
            mFilter.addAction("com.ralsadex.cyberui.changemodel");
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.v(TAG, "onReceive");
                    if (intent != null) {
                        String action = intent.getAction();
                        if ("com.ralsadex.cyberui.changemodel".equals(action)) {
                            if (finalActivity != null) {
                                finalActivity.finish();//结束页面
                            }
                        }
                    }

                }
            };
            finalActivity.registerReceiver(mReceiver, mFilter);
        }
    }

    @Override
    public void onModePageStarted(Activity activity) {
        ActivityStackHelper.getInstance().onStart(activity);
        ContextUtil.setCurrActivity(activity);
    }

    @Override
    public void onModePageResumed(Activity activity) {
        Logger.d(TAG, "onModePageResumed: activity " + activity);
        ContextUtil.setCurrActivity(activity);
        ActivityStackHelper.getInstance().onResume(activity);
        // Runs on every resume and is paired with iTSceneRelease in onModePagePaused.
        if (tSceneImpl != null) {
            tSceneImpl.iTSceneInit();
        }

        if (activity != null && activity.getIntent() != null) {
            // The extra may be absent, in which case null is reported.
            String fromPackageName = activity.getIntent().getStringExtra("fromPackageName");
            Logger.v(TAG, "onModePageResumed: fromPackage " + fromPackageName);
            ModeReportProxy.reportModePageExposedEvent(fromPackageName);
        }
    }

    @Override
    public void onModePagePaused(Activity activity) {
        ActivityStackHelper.getInstance().onPause(activity);
        if (tSceneImpl != null) {
            tSceneImpl.iTSceneRelease();
        }
    }

    @Override
    public void onModePageStopped(Activity activity) {
        ActivityStackHelper.getInstance().onStop(activity);
    }

    @Override
    public void onModePageSaveInstanceState(Activity activity, Bundle outInstanceState) {

    }


    @Override
    public void onModePageDestroyed(Activity activity) {
        // Cleared first so subclasses see no host once destruction starts.
        mHostActivity = null;
        ActivityStackHelper.getInstance().onDestroy(activity);
        if (tSceneImpl != null) {
            tSceneImpl.onDestroy();
        }
        if ((mReceiver != null && activity != null)) {//广播
            activity.unregisterReceiver(mReceiver);
        }
    }

    protected Activity getActivity() {
        return mHostActivity;
    }
}
