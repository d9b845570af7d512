/*
 * Runs the SDK's startup once per process through a singleton. init() checks the shell's context,
 * pt and channel. It then claims the run by setting initResult to -1 under the object lock and
 * hands plugin loading to the common executor. DynamicPluginLoader reports back through
 * loadCallback, which either queues PluginCheckTask, initializes directly, or fails. Every
 * finished run goes through onInitFinished, which records the final state and a timing report, and
 * through notifyCallback, which calls the callback saved by init(). Timing is kept in static
 * fields here and in DynamicPluginLoader's static load timestamps.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.plugin.DynamicPluginLoader;
import com.tencent.ktsdk.main.plugin.PluginReportMng;
import com.tencent.ktsdk.main.plugin.PluginUtils;

import java.util.concurrent.ExecutorService;

public class SdkInitializer {
    private static volatile SdkInitializer instance = null;

    /**
     * Double-checked locking. Because instance is volatile, a thread that skips the lock still
     * sees a fully constructed object.
     */
    public static SdkInitializer getInstance() {
        if (instance == null) {
            synchronized(SdkInitializer.class){
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * Callback from the init() call that started the current run. It is replaced on each new run
     * and used by the asynchronous completion paths.
     */
    private UniSDKShell.DynamicLibsLoadCallBack initCallback = null;
    /**
     * Static, so every access shares one timing pair. Each run resets it and stamps it again.
     */
    private static long startTime = 0;
    private static long endTime = 0;

    private int initResult = -2; // -2:未初始化, -1:初始化中, 0:可用, 1:不可用

    /**
     * Synchronized to match the locked writes in init() and onInitFinished.
     */
    synchronized int getInitResult() {
        return initResult;
    }

    // 返回true可进行设置 返回false不可设置
    public boolean init(UniSDKShell.DynamicLibsLoadCallBack callBack) {
        // Checked before the lock, so invalid shell parameters fail with code 11 in any state,
        // even after a successful init.
        if (!checkParams()) {
            Log.e("InitHandler", "### init param wrong");
            notifyCallback(callBack, false,
                    11, "initial parameter wrong");
            return false;
        }

        synchronized (this) {
            Log.i("InitHandler", "### init begin mInitRst:" + initResult);
            // While a run is in progress, a second caller gets code 10 and false. Its callback is
            // not kept, so it hears nothing from the running attempt.
            if (initResult == -1) {
                Log.i("InitHandler", "### init err: other model is initializing.");
                notifyCallback(callBack, false,
                        10, "other module initializing");
                return false;
            }

            // Already usable: success is reported at once, on the caller's thread, without loading
            // again.
            if (initResult == 0) {
                Log.i("InitHandler", "### init ok(init before).");
                notifyCallback(callBack, true, 0, "");
                return true;
            }

            // States -2 and 1 fall through to here, so a failed init can be retried. Setting -1
            // inside the same lock makes any concurrent caller see the run as taken.
            initResult = -1;
            this.initCallback = callBack;
        }

        // These resets happen outside the lock. The -1 guard lets only one run reach this point at
        // a time.
        startTime = 0;
        endTime = 0;
        DynamicPluginLoader.loadStartMillis = 0;
        DynamicPluginLoader.loadEndMillis = 0;
        DynamicPluginLoader.defaultMode = 0;

        Log.i("InitHandler", "### init begin");
        startTime = System.currentTimeMillis();

        ExecutorService eService = ThreadPoolMng.getInstance().getCommonExecutorService();
        eService.execute(new Runnable() {
            @Override
            public void run() {
                Log.i("InitHandler", "### init, start check plugin, pt: " + UniSDKShell.getPt() +
                        ", channelId: " + UniSDKShell.getChannel() + ", license: " + UniSDKShell.getLicense());
                DynamicPluginLoader.getInstance().load(loadCallback);
                Log.i("InitHandler", "### init loadPlugin call");
            }
        });

        // Returns as soon as loading is queued. The real outcome arrives later through the
        // callback.
        return true;
    }

    private void notifyCallback(UniSDKShell.DynamicLibsLoadCallBack callBack, boolean success, int errCode, String info) {
        if (null != callBack) {
            if (success) {
                callBack.libsLoadFinished();
            } else {
                callBack.libsLoadFailed(errCode, info);
            }
        }
    }

    private boolean checkParams() {
        return null != UniSDKShell.getContext() &&
                !TextUtils.isEmpty(UniSDKShell.getPt()) &&
                !TextUtils.isEmpty(UniSDKShell.getChannel());
    }

    /**
     * Synchronized so the final state and the report are written under the lock that init() uses
     * to read state.
     */
    private synchronized void onInitFinished(int defaultMode, int mInitWrap) {
        DynamicPluginLoader.defaultMode = defaultMode;
        endTime = System.currentTimeMillis(); // 用于report
        initResult = mInitWrap;
        reportInitInfo();
    }

    private void reportInitInfo() {
        InitReportStore.InitReportInfo info = new InitReportStore.InitReportInfo();
        info.timestamp = System.currentTimeMillis();
        // Both spans are milliseconds narrowed to int. For example, start 1000 and end 3500 give
        // stage 2500, which is saved. A load span of 45000 drops the whole report.
        info.stage = (int) (endTime - startTime);
        info.result = initResult;
        info.code = (int) (DynamicPluginLoader.loadEndMillis - DynamicPluginLoader.loadStartMillis);
        info.flag = DynamicPluginLoader.defaultMode;

        // durations outside 0..30000 ms are treated as bogus and not reported
        if (info.stage > 30000 || info.code > 30000
                || info.stage < 0 || info.code < 0) {
            Log.e("InitHandler", "### setInitReportInfo err data mStartInitTime:" + startTime + ", mEndInitTime:" + endTime);
            Log.e("InitHandler", "### setInitReportInfo err data mDexStartLoadTime:" + DynamicPluginLoader.loadStartMillis + ", mDexEndLoadTime:" + DynamicPluginLoader.loadEndMillis);
            return;
        }

        InitReportStore.getInstance().saveInitReportInfo(info);
    }

    private final DynamicPluginLoader.LoadCallback loadCallback = new DynamicPluginLoader.LoadCallback() {
        @Override
        public void onLoadResult(int success) {
            Log.i("InitHandler", "### loadFinish success: " + success);
            // 0 queues the version check as a separate executor task. 109 initializes directly and
            // reports success. Any other value marks init unusable, reports error 1 and saves
            // local reports.
            if (success == 0) {
                Log.i("InitHandler", "### checkPlugin load plugin success");
                ExecutorService eService = ThreadPoolMng.getInstance().getCommonExecutorService();
                eService.execute(new PluginCheckTask());
            } else if (success == 109) {
                Log.i("InitHandler", "### checkPlugin not support plugin");
                ShellInnerApi.initUnisdk();
                onInitFinished(DynamicPluginLoader.initState, 0);
                notifyCallback(initCallback, true, 0, "");
            } else {
                Log.e("InitHandler", "### checkPlugin plugin load failed");
                onInitFinished(DynamicPluginLoader.MODE_SINGLE, 1);
                notifyCallback(initCallback, false,
                        1, "load dex error");
                PluginReportMng.getInstance().saveLocalReports();
            }
        }
    };

    /**
     * Runs on the common executor, so its callbacks run on that thread. The version getters run
     * before initUnisdk. A plugin class that cannot be loaded therefore shows up as
     * NoClassDefFoundError, which marks init unusable with error 3.
     */
    private class PluginCheckTask implements Runnable {
        @Override
        public void run() {
            try {
                String playerSdkVr = ShellInnerApi.getPlaySdkVersion();
                String uniSdkVersion = ShellInnerApi.getUnisdkVersion();
                String playerVersion = ShellInnerApi.getUnisdkPlayerVersion();
                Log.i("InitHandler", "### checkPlugin, playerSDKVr: " + playerSdkVr);
                Log.i("InitHandler", "### checkPlugin, uniSdk version: " + uniSdkVersion +
                        ", player version:" + playerVersion);
                ShellInnerApi.initUnisdk();
                onInitFinished(DynamicPluginLoader.initState, 0);
                notifyCallback(initCallback, true, 0, "");
                // Reached only on success. Writes null to the last_report_msg plugin setting.
                PluginUtils.putPluginStringSetting(UniSDKShell.getContext(), "last_report_msg", null);
            } catch (NoClassDefFoundError e) {
                Log.e("InitHandler", "### checkPlugin NoClassDefFoundError ex: " + e.toString());
                onInitFinished(DynamicPluginLoader.MODE_DUAL, 1);
                notifyCallback(initCallback, false,
                        3, "check dex error");
                PluginReportMng.getInstance().addReport(12, null, "plugin checkVersion fail");
                PluginReportMng.getInstance().saveLocalReports();
            } catch (Throwable e) {
                Log.e("InitHandler", "### checkPlugin ex: " + e.toString());
                onInitFinished(DynamicPluginLoader.MODE_DUAL, 1);
                notifyCallback(initCallback, false,
                        3, "check dex error");
            }
        }
    }
}
