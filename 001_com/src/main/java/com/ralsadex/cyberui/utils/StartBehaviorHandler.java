/*
 * Coordinates a one-time start behavior that needs three signals, each kept as a static flag:
 * count-down, user unlock and a tab-scene finish. handle sets the first two and lazily registers a
 * scene listener that sets the third. doHandle proceeds only when all three are set, then clears
 * them and uses a system property so the work runs once. It then picks a path on the logic thread
 * by the intellect-play config priority. doCountDown fires the caller's callback on the UI thread
 * only on its first run and only when a storage-source property is "true".
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.cp.MainCpChangeManager;
import com.ralsadex.cyberui.intellectplay.ICountDownListener;
import com.ralsadex.cyberui.intellectplay.IntellectPlayApi;
import com.ralsadex.cyberui.intellectplay.IntellectPlayConfigBean;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.sceneguide.ISceneStateListener;
import com.ralsadex.cyberui.sceneguide.SceneGuideApi;

import java.util.List;

public class StartBehaviorHandler {

    private static final String TAG = StartBehaviorHandler.class.getSimpleName();

    public static final int COUNT_DOWN = 1;
    public static final int USER_UNLOCK = 2;

    /**
     * Each flag is set from a different source. They stay set across calls until doHandle clears
     * all three together.
     */
    private static boolean isCountDownTrigger = false;
    private static boolean isUserUnLockTrigger = false;
    private static boolean isTabSceneTrigger = false;

    public static void handle(int triggerSource, ICountDownCallBack countDownCallBack) {
        Log.v(TAG, "handle: type " + triggerSource + ",isUserUnLockTrigger " + isUserUnLockTrigger + ",isCountDownTrigger " + isCountDownTrigger);
        addSceneListener(countDownCallBack);
        boolean isInstalled = false;
        if (COUNT_DOWN == triggerSource) {
            isCountDownTrigger = true;
            // If any activity resolves the history-detail action, a count-down also counts as the
            // unlock signal, so no separate USER_UNLOCK call is needed.
            List<ResolveInfo> resolveInfos = resolvePackageName(ContextUtil.getContext(), new Intent("com.ralsadex.vod.action.history.detail"));
            isInstalled = resolveInfos != null && !resolveInfos.isEmpty();
            Log.v(TAG, "handle: isInstall end result " + isInstalled);
            if (isInstalled) {
                isUserUnLockTrigger = true;
            }

            if (isUserUnLockTrigger || isInstalled) {
                doHandle(countDownCallBack);
            }
        } else if (USER_UNLOCK == triggerSource) {
            isUserUnLockTrigger = true;
            doHandle(countDownCallBack);
        }
    }

    /**
     * Returns null for a null context or no match, never an empty list.
     */
    public static List<ResolveInfo> resolvePackageName(Context context, Intent intent) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // Whether package exit
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo.activityInfo != null) {
                    Log.v(TAG, "resolvePackageName: resolveInfo packageName " + resolveInfo.activityInfo.packageName + ",resolveInfo.activityInfo " + resolveInfo.activityInfo.name);
                }
            }
            return resolveInfos;
        } else {
            return null;
        }
    }

    private static void addSceneListener(ICountDownCallBack countDownCallBack) {
        // While the property is "true", no further listener is added, so only the callback passed
        // on the first registering call is kept.
        String flag = MSystemProperties.getInstance().get("sys.cyberui.behavior.listener", "false");
        boolean isListener = "true".equals(flag);
        if (isListener) {
            Log.v(TAG, "addSceneListener: flag is true");
            return;
        }
        MSystemProperties.getInstance().set("sys.cyberui.behavior.listener", "true");
        ISceneStateListener iSceneStateListener = new ISceneStateListener() {
            @Override
            public void onFinish() {
                Log.v(TAG, "onFinish: SWITCH_TAB_SHOW_EVENT");
                // Removes itself from scene 2 so it fires once, then supplies the tab-scene flag
                // and retries doHandle.
                CA.of(SceneGuideApi.class).getSceneStateListenerApi().removeListener(2, this);
                isTabSceneTrigger = true;
                doHandle(countDownCallBack);
            }
        };
        CA.of(SceneGuideApi.class).getSceneStateListenerApi().addListener(2, iSceneStateListener);
    }

    private static void doHandle(ICountDownCallBack countDownCallBack) {
        Log.v(TAG, "doHandle: isCountDownTrigger " + isCountDownTrigger + ",isUserUnLockTrigger " + isUserUnLockTrigger + ",isTabSceneTrigger " + isTabSceneTrigger);
        // Returns before checking the flags, so the flags stay set and a later signal can still
        // complete the sequence.
        if (MainCpChangeManager.INSTANCE.needLoadMainData()) {
            Logger.i(TAG, "need replace history,can not run play");
            return;
        }
        // Example: a count-down with the history app installed sets two flags, and the later
        // tab-scene finish sets the third; that call clears all three and proceeds.
        if (isCountDownTrigger && isUserUnLockTrigger && isTabSceneTrigger) {
            isCountDownTrigger = false;
            isUserUnLockTrigger = false;
            isTabSceneTrigger = false;
            // Once this property is "true", later complete rounds still clear the flags but do
            // nothing else.
            String flag = MSystemProperties.getInstance().get("sys.cyberui.behavior.flag", "false");
            boolean isDoHandle = "true".equals(flag);
            if (isDoHandle) {
                Log.v(TAG, "doHandle: flag is true");
                return;
            }
            MSystemProperties.getInstance().set("sys.cyberui.behavior.flag", "true");
            ThreadUtils.post2Logic(new Runnable() {
                @Override
                public void run() {
                    IntellectPlayConfigBean configBean = CA.of(IntellectPlayApi.class)
                            .loadConfigBean();
                    Log.v(TAG, "doHandle: configBean " + configBean);
                    if (configBean != null) {
                        // Priority 2 waits for the intellect-play API to call countDownSource
                        // after a check with false. Priority 1 tries the count-down first and
                        // checks with true only if it did not start. Any other priority does
                        // nothing, and a null config goes straight to the count-down.
                        if (configBean.getPriority() == 2) {
                            CA.of(IntellectPlayApi.class).addCountDownListener(new ICountDownListener() {
                                @Override
                                public void countDownSource() {
                                    Log.v(TAG, "doHandle: countDownSource");
                                    doCountDown(countDownCallBack);
                                }

                                @Override
                                public void onSuccessToResetFlag() {
                                    Log.v(TAG, "doHandle onSuccessToResetFlag: ");
                                    MSystemProperties.getInstance().set("persist.sys.storageSource", "false");
                                }
                            });
                            CA.of(IntellectPlayApi.class).checkIntellectPlay(false);
                        } else if (configBean.getPriority() == 1) {
                            boolean isStartOk = doCountDown(countDownCallBack);
                            if (!isStartOk) {
                                CA.of(IntellectPlayApi.class).checkIntellectPlay(true);
                            }
                        }
                    } else {
                        doCountDown(countDownCallBack);
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the boot flag was "false" and storageSource is "true". The boot flag
     * is set on the first call either way, so every later call returns false.
     */
    private static boolean doCountDown(ICountDownCallBack countDownCallBack) {
        Log.v(TAG, "doCountDown: ");
        String flag = MSystemProperties.getInstance().get("sys.cyberui.bootoui.flag", "false");
        Log.v(TAG, "doCountDown: bootToUiFlag " + flag);
        if ("false".equals(flag)) {
            MSystemProperties.getInstance().set("sys.cyberui.bootoui.flag", "true");
            final String storageSource = MSystemProperties.getInstance().get("persist.sys.storageSource", "false");//换源
            Log.v(TAG, "doCountDown: --storageSource-------" + storageSource);
            if ("true".equals(storageSource)) {
                // storageSource is cleared before the callback is posted, so one switch triggers
                // one callback. The callback runs on the UI thread and is skipped if null.
                MSystemProperties.getInstance().set("persist.sys.storageSource", "false");
                ThreadUtils.post2UI(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownCallBack != null) {
                            countDownCallBack.countDown();
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    public interface ICountDownCallBack {
        void countDown();
    }
}
