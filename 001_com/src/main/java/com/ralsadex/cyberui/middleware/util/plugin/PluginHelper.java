/*
 * Wraps the TPlugin loader with initialization, on-demand loading with one fallback attempt, bulk
 * preloading and update checks. The other methods use the TPlugin singleton that initPlugin
 * configures. A failed load goes through loadPluginWithRetry, resetToInnerPlugin and a second
 * loadPluginWithRetry. Each load failure along the way is posted through postPluginLoadException,
 * tagged with the name of the step that failed.
 */
package com.ralsadex.cyberui.middleware.util.plugin;

import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitUpdateCallBack;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.ICommonRunnable;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.WrapperProcessUtil;
import com.ralsadex.plugin.IPluginLoadCallBack;
import com.ralsadex.plugin.TPlugin;
import com.ralsadex.plugin.data.InitParam;
import com.ralsadex.plugin.data.UpdateParam;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class PluginHelper {

    private static final String TAG = PluginHelper.class.getSimpleName();

    /**
     * Debug mode is on only when the system property persist.sys.cyberui.plugintype equals "debug"
     * ignoring case; a missing property defaults to "release".
     */
    public static void initPlugin() {
        // 请开发同学自行修改初始的配置， 请注意填写的app_id
        boolean isDebug = MSystemProperties.getInstance().get("persist.sys.cyberui.plugintype", "release").equalsIgnoreCase("debug");
        InitParam initParam = InitParam.newBuilder()
                .isDebug(isDebug) // 此处在非必要情况下不必修改
                .setAppId("APP_ID_PLACEHOLDER") // 该参数由平台提供
                .build();
        TPlugin.getInstance().init(ContextUtil.getContext(), initParam);
        //主进程中手动调用一次onResume
        String currentProcessName = WrapperProcessUtil.getCurrentProcessName();
        // The main process is recognized by its process name matching the package name, ignoring
        // case; any other process, such as one with a ":" suffix, skips the onResume call below.
        boolean isMainProcess = ContextUtil.getContext().getPackageName().equalsIgnoreCase(currentProcessName);
        Logger.d(TAG, "initPlugin is Main:" + isMainProcess);
        if (isMainProcess) {
            TPlugin.getInstance().onResume();
        }
    }

    /**
     * runnable is given true when a load succeeds, or false after a failed reset or a failed
     * second load; it may be null.
     */
    public static void loadPlugin(String name, ICommonRunnable<Object, Boolean> runnable) {
        loadPluginWithRetry(name, runnable, true);
    }

    /**
     * isRetry true marks the first attempt, which may still fall back to a reset; false marks the
     * attempt after a reset, whose failure is final.
     */
    private static void loadPluginWithRetry(String name, ICommonRunnable<Object, Boolean> runnable, boolean isRetry) {
        Logger.d(TAG, "startLoad: " + name);

        TPlugin.getInstance().loadPlugin(ContextUtil.getContext(),
                name, new IPluginLoadCallBack() {
                    @Override
                    public void onSuccess(String pluginName) {
                        Logger.d(TAG, "success: " + pluginName);
                        if (runnable != null) {
                            runnable.run(true);
                        }
                    }

                    @Override
                    public void onFailed(String pluginName, String msg, int errCode) {
                        if (isRetry) {
                            Logger.d(TAG, "first_load_fail: " + pluginName
                                    + "   msg:  " + msg
                                    + "  errorCode: " + errCode);
                            // Reports the first failure and then resets the plugin and loads again
                            // from there, instead of passing false to runnable right away.
                            postPluginLoadException(pluginName, "loadPlugin()", msg, errCode);
                            resetToInnerPlugin(pluginName, runnable, msg, errCode);
                        } else {
                            Logger.d(TAG, "retry_load_fail: " + pluginName
                                    + "   msg:  " + msg
                                    + "  errorCode: " + errCode);
                            postPluginLoadException(pluginName, "loadPluginWithRetry()", msg, errCode);
                            if (runnable != null) {
                                runnable.run(false);
                            }
                        }
                    }

                    @Override
                    public void onProgress(String pluginName, int progress, int curSize) {
                        Logger.d(TAG, "progress: " + pluginName + "   pro:  " + progress);
                    }
                });
    }

    /**
     * msg and errCode are those of the first load failure, so a failed reset is reported with that
     * original cause rather than with the reset exception.
     */
    private static void resetToInnerPlugin(String name, ICommonRunnable<Object, Boolean> runnable, String msg, int errCode) {
        TPlugin.getInstance().resetPlugin(name, new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String pluginName) {
                        Logger.d(TAG, "reset_to_inner_succ: " + pluginName);
                        // Uses the name given back by the reset callback and passes isRetry false,
                        // so this second load cannot start another reset and the chain stops after
                        // two tries.
                        loadPluginWithRetry(pluginName, runnable, false);
                    }
                }
                , new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.d(TAG, "reset_to_inner_fail: " + name);
                        postPluginLoadException(name, "resetToInnerPlugin()", msg, errCode);
                        if (runnable != null) {
                            runnable.run(false);
                        }
                    }
                });
    }

    /**
     * Preloads the application, recents and three subject plugins in one batch; failures are only
     * reported and logged, with no reset or retry, and progress is ignored.
     */
    public static void proLoadPlugin() {
        List<String> list = new ArrayList<>();
        list.add(PluginClassConst.APPLICATION_PLUGIN);
        list.add(PluginClassConst.RECENTS_PLUGIN);
        list.add(PluginClassConst.CYBER_SUBJECT_1);
        list.add(PluginClassConst.CYBER_SUBJECT_3);
        list.add(PluginClassConst.CYBER_SUBJECT_13);
        TPlugin.getInstance().preloadPlugin(ContextUtil.getContext(), list,
                new IPluginLoadCallBack() {
                    @Override
                    public void onSuccess(String pluginName) {
                        Logger.d(TAG, "preLoadSuccess: " + pluginName);
                    }

                    @Override
                    public void onFailed(String pluginName, String msg, int errCode) {
                        postPluginLoadException(pluginName, "proLoadPlugin()", msg, errCode);
                        Logger.d(TAG, "preLoadFail: " + pluginName + "  msg:  " + msg
                                + "   errCode: " + errCode);
                    }

                    @Override
                    public void onProgress(String pluginName, int progress, int curSize) {

                    }
                });
    }

    /**
     * 检查是否有更新
     */
    public static void checkPluginUpdate() {
        // The request is built from the client_type, dnum and sys_version fields of PlatformInfo;
        // the callback below only logs the result.
        UpdateParam param = new UpdateParam.Builder()
                .setClientType(PlatformInfo.getInstance().client_type)
                .setDNum(PlatformInfo.getInstance().dnum)
                .setSystemVersion(PlatformInfo.getInstance().sys_version)
                .build();
        TPlugin.getInstance().checkUpdate(param, new SplitUpdateCallBack() {
            @Override
            public void onUpdateResult(List<String> list, boolean isHaveModuleUpdate) {
                // 参数list是所有可以更新的module名字。
                Logger.d(TAG, " update : " + isHaveModuleUpdate + " , modules= "
                        + (list != null ? list.toString() : null));
            }
        });
    }

    /**
     * Builds a RuntimeException whose message carries the plugin name, msg and errCode, and posts
     * it as a caught exception so the app keeps running.
     */
    private static void postPluginLoadException(String errorModule, String functionName
            , String realMsg, int errorCode) {
        // A null or empty module name is dropped without any report.
        if (!TextUtils.isEmpty(errorModule)) {
            RuntimeException exception = new RuntimeException("插件加载失败: 插件名称 ["
                    + errorModule + "] ," + "失败原因 msg: " + realMsg
                    + " errCode: " + errorCode
            );
            //制造假数据，把异常归属到PluginHelper的方法中上报
            exception.setStackTrace(new StackTraceElement[]{
                    new StackTraceElement(
                            ContextUtil.getContext().getPackageName() + "." + PluginHelper.class.getSimpleName(),
                            functionName,
                            "",
                            0)
            });
            CrashReport.postCatchedException(exception);
        }
    }

}
