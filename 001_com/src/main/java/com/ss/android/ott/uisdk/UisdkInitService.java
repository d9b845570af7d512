/*
 * Sets up the UI SDK and keeps the player view in step with a host lifecycle. init2 copies the
 * config into static fields that the static getters expose, then initIfNeeded runs the one-time
 * setup chain and attaches a lifecycle observer. createView builds the LvChannelView that the
 * observer hides on stop and shows on resume. Static fields are shared by every instance, while
 * the view, tag and observer belong to one instance.
 */
package com.ss.android.ott.uisdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.apm.Apm;
import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.apm.config.ApmStartConfig;
import com.bytedance.common.utility.Logger;
import com.ixigua.android.foundation.image.ImageLoaderConfig;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.ottplayersdk.CommonConstants;
import com.ss.android.ott.ottplayersdk.PlayerSDK;
import com.ss.android.ott.ottplayersdk.network.NetHostUtils;
import com.ss.android.ott.uisdk.helper.AppLogInitializer;
import com.ss.android.ott.uisdk.helper.CrashMonitorInitializer;
import com.ss.android.ott.uisdk.helper.SdkMonitorInitializer;
import com.ss.android.ott.uisdk.longvideo.presenter.FeedState;
import com.ss.android.ott.uisdk.longvideo.view.LvChannelView;

import java.util.ArrayList;
import java.util.List;

public class UisdkInitService {
    private static boolean initialized;
    public LvChannelView playerView;
    private static Activity activity;
    private String sdkTag = "";
    private static Lifecycle lifecycle;

    /**
     * Set only from the config's application in init2, so getApplication returns null before init2
     * has run.
     */
    private static Context context;
    private static int flags;
    private Lifecycle observedLifecycle;
    private LifecycleEventObserver lifecycleObserver;

    public static Context getActivity() {
        return activity;
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return (Application) context;
    }

    public static Lifecycle getLifecycle() {
        return lifecycle;
    }

    public void init2(UisdkConfig2 uisdkConfig) {
        activity = uisdkConfig.activity;
        lifecycle = uisdkConfig.lifecycle;
        flags = uisdkConfig.flags;
        context = uisdkConfig.application;
        sdkTag = uisdkConfig.appTag;
        // The layout mode value is stored into FeedState.retryCount as it stands.
        FeedState.retryCount = uisdkConfig.layoutMode;
        initIfNeeded(uisdkConfig);
    }

    /**
     * The setup runs once per process. The flag is set only after every step returns, so a step
     * that throws makes the next call redo all of them. One lifecycle observer is kept per
     * lifecycle, and lifecycle must be non-null by then.
     */
    public void initIfNeeded(UisdkConfig2 uisdkConfig) {
        if (!initialized) {
            onPreInit();
            onPostInit();
            onCoreInit();
            initPlayerSdk(uisdkConfig);
            initImageLoader(uisdkConfig);
            initApm(uisdkConfig.application);
            AppLogCompat.onEventV3("uisdk_init");
            initialized = true;
        }
        // Runs on every call, outside the guard, so a lifecycle stored by a later init2 call gets
        // its own observer.
        observeLifecycle();
    }


    private void initApm(Application application) {
        ApmInitConfig.Builder initConfig = ApmInitConfig.builder();
        // APM init runs on the calling thread, while the start config and helper setup run on a
        // new thread.
        initConfig.debugMode(true);
        Apm.getInstance().init(application, initConfig.build());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApmStartConfig.Builder builder = ApmStartConfig.builder();
                // Reads the log header copy and server device id when the thread runs, and reports
                // to the monitor collect path on the current API host.
                builder.params(AppLog.getHeaderCopy());
                builder.aid(5179).deviceId(TeaAgent.getServerDeviceId()).appVersion("2.7.0").updateVersionCode(String.valueOf(27000)).channel(CommonConstants.getChannel());
                builder.forceUpdateSlardarSetting(true);
                builder.useDefaultTTNetImpl(true);
                List<String> defaultUrls = new ArrayList<>();
                defaultUrls.add("https://" + NetHostUtils.getApiHost() + "/monitor/collect/");
                builder.defaultReportUrls(defaultUrls);
                builder.forceUpdateSlardarSetting(true);
                Apm.getInstance().start(builder.build());
                // The log, crash and monitor helpers start on this background thread after
                // Apm.start returns, so initIfNeeded can return before they are set up.
                initHelpers();
            }
        }).start();
    }

    public void observeLifecycle() {
        // Nothing changes if an observer is already on the current lifecycle. Otherwise the old
        // observer is detached first, so the previous lifecycle stops calling into this instance.
        if (lifecycleObserver != null && observedLifecycle == lifecycle) {
            return;
        }
        if (lifecycleObserver != null && observedLifecycle != null) {
            observedLifecycle.removeObserver(lifecycleObserver);
        }
        lifecycleObserver = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Only ON_STOP and ON_RESUME are handled. playerView is read when the event
                // arrives, so it follows the latest createView.
                switch (event) {
                    case ON_STOP:
                        playerView.onPageHidden();
                        break;
                    case ON_RESUME:
                        playerView.onPageShown();
                        break;
                }
            }
        };
        observedLifecycle = lifecycle;
        lifecycle.addObserver(lifecycleObserver);
    }


    private void initHelpers() {
        AppLogInitializer.instance.initAppLog();
        CrashMonitorInitializer.instance.initCrashSdk();
        SdkMonitorInitializer.instance.startMonitor();
    }

    private void initPlayerSdk(UisdkConfig2 uisdkConfig) {
        // Passes the activity stored by init2 rather than the config's, and the listener only logs
        // the outcome.
        PlayerSDK.getInstance().init(
                activity,
                uisdkConfig.application,
                new PlayerSDK.OnInitListener() {
                    @Override
                    public void onInitFinish(String xsjParams) {
                        Logger.d("UisdkInitService", "onInitFinish result:" + xsjParams);
                    }

                    @Override
                    public void onInitFailed() {
                        Logger.d("UisdkInitService", "onInitFailed");
                    }
                }
        );
    }


    private void initImageLoader(UisdkConfig2 uisdkConfig) {
        // The cache size and placeholder are static settings assigned before initialize, which
        // gets null for its last three arguments.
        ImageLoaderConfig.cacheSize = 32;
        ImageLoaderConfig.placeholderResId = 16986931;
        ImageLoaderConfig.initialize(uisdkConfig.application, null, null, null);
    }

    public void releaseView() {
        if (playerView != null) {
            // playerView is kept after this call; a later createView replaces it.
            playerView.requestLauncherFocus();
        }
    }

    public View createView() {
        // Each call builds a new view tagged with the appTag stored by init2.
        playerView = new LvChannelView();
        return playerView.createView(sdkTag, activity);
    }

    /**
     * Empty hooks that initIfNeeded calls in the order pre, post, core, before any other setup
     * step.
     */
    public void onPostInit() {

    }

    public void onCoreInit() {

    }

    public void onPreInit() {

    }
}
