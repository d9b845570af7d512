/*
 * Front end to a split-install plugin system built on Qigsaw and the Play Core split-install API.
 * attachBaseContext installs Qigsaw with a fixed configuration. init must follow: it sets the
 * application context, creates the LoadQueueManager and copies the debug and app-id settings into
 * PConfig. Load and preload requests go to the queue manager, while install queries and update
 * checks go to a lazily created SplitInstallManager. onResume and onPause attach and detach the
 * queue manager's listener on that manager.
 */
package com.ralsadex.plugin;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitUpdateCallBack;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.iqiyi.android.qigsaw.core.SplitConfiguration;
import com.ralsadex.plugin.core.LoadQueueManager;
import com.ralsadex.plugin.data.InitParam;
import com.ralsadex.plugin.data.PConfig;
import com.ralsadex.plugin.data.UpdateParam;
import com.ralsadex.plugin.downloader.SampleDownloader;
import com.ralsadex.plugin.utils.SampleLogger;
import com.ralsadex.plugin.utils.VersionUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class TPlugin {
    private static final String TAG = "TPlugin::";

    public static final String VERSION = "1.1.2";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile TPlugin mInstance = null;

    private SplitInstallManager manager;

    private Context mContext;

    public static TPlugin getInstance() {
        if (mInstance == null) {
            synchronized (TPlugin.class) {
                if (mInstance == null) {
                    mInstance = new TPlugin();
                }
            }
        }
        return mInstance;
    }

    /**
     * Static, so it can run before any instance exists. A null builder is replaced by a default
     * one; load mode, logger and signature checking are then set on whichever builder is used.
     */
    public static void attachBaseContext(Context context, SplitConfiguration.Builder builder) {
        if (builder == null) {
            builder = SplitConfiguration.newBuilder();
        }
        SplitConfiguration config = builder
                .splitLoadMode(1)
                .logger(new SampleLogger())
                .verifySignature(true)
                .build();

        Qigsaw.install(context, new SampleDownloader(context), config);
    }

    private LoadQueueManager queueManager;

    public void setAppResources(Resources resources) {
        Qigsaw.onApplicationGetResources(resources);
    }

    /**
     * The queue manager is created before the null check, so a null InitParam throws only after
     * the manager exists; the preload list is skipped when null or empty.
     */
    public void init(Context context, InitParam initParam) {
        mContext = context.getApplicationContext();
        if (queueManager == null) {
            queueManager = new LoadQueueManager(mContext);
        }
        Log.d("split-version", VERSION);
        if (initParam != null) {
            PConfig.isDebug = initParam.isDebug;
            PConfig.appId = initParam.appId;
        } else {
            throw new RuntimeException("InitParam can't null");
        }
        Qigsaw.onApplicationCreated();
        if (initParam.preloadList != null && initParam.preloadList.length > 0) {
            Qigsaw.preloadInstalledSplits(Arrays.asList(initParam.preloadList));
        }
        VersionUtils.updateLocalVersion(context, "");
    }

    /**
     * Needs init first, since queueManager is only created there; the context argument is not
     * used.
     */
    public void preloadPlugin(Context context, List<String> moduleName, IPluginLoadCallBack callBack) {
        queueManager.preloadPlugin(moduleName, callBack);
    }

    public void loadPlugin(Context context, String moduleName, IPluginLoadCallBack callBack) {
        queueManager.loadPlugin(moduleName, callBack);
    }

    public Set<String> getInstalled() {
        checkManager();
        return manager.getInstalledModules();
    }

    /**
     * The update parameters go to the shared PConfig, and the same callback goes both to the queue
     * manager and to the manager's update check.
     */
    public void checkUpdate(UpdateParam param, SplitUpdateCallBack callBack) {
        checkManager();
        PConfig.mUpdateParam = param;
        queueManager.setUpdateCallBack(callBack);
        manager.checkUpdate(mContext, callBack);
    }

    /**
     * Registers whatever queueManager.listener() returns; onPause unregisters what it returns at
     * that time.
     */
    public void onResume() {
        checkManager();
        manager.registerListener(queueManager.listener());
    }

    public void onPause() {
        checkManager();
        manager.unregisterListener(queueManager.listener());
    }

    /**
     * Synchronized so that concurrent first calls build only one manager; it uses mContext, which
     * init sets.
     */
    private synchronized void checkManager() {
        if (manager == null) {
            manager = SplitInstallManagerFactory.create(mContext);
        }
    }

    public void setReportTool(IPluginLoadCallBack.ReportTool reportTool) {
        queueManager.setReportTool(reportTool);
    }

    public void loadPluginSo(Context context, String name) throws UnsatisfiedLinkError {
        SplitInstallHelper.loadLibrary(context, name);
    }

    /**
     * A plugin counts as loaded when its name is among the installed modules.
     */
    public boolean isPluginLoaded(String name) {
        checkManager();
        return manager.getInstalledModules().contains(name);
    }

    public void resetPlugin(String name, OnSuccessListener<String> onSuccessListener, OnFailureListener onFailureListener) {
        Qigsaw.reset(mContext, name, onSuccessListener, onFailureListener);
    }

    public String getVersionsBySplitName(String name) {
        checkManager();
        return manager.getVersionsBySplitName(name);
    }

}
