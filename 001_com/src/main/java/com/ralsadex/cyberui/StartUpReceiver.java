/*
 * Reacts to boot, resume-completed and package-replaced broadcasts by resetting launcher system
 * properties and starting startup work. onReceive maps the action string to a small type code, and
 * a second switch dispatches on that code. Boot and resume work that touches properties, download
 * buffers and services is posted to the IO thread pool, so onReceive returns quickly. miniBoot and
 * the property writes for the BOOT_P0 action run inline. The background runnables take their
 * context from the mContext field, which is set at the start of onReceive.
 */
package com.ralsadex.cyberui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.apputils.shop.ShopUtil;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.corepage.util.CyberDataManager;
import com.ralsadex.cyberui.downloadplatform.DownloadPlatformApi;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.statusbar.StatusConst;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;
import com.ralsadex.cyberui.utils.LauncherIdUtil;
import com.ralsadex.cyberui.utils.ProcessKillUtil;

public class StartUpReceiver extends BroadcastReceiver {

    private static final String TAG = "StartUpReceiver";

    /**
     * API level compared with Build.VERSION.SDK_INT; 30 is Android 11, so the self-kill after a
     * package replacement happens only on that release or later.
     */
    private static final int ANDROID_R = 30;

    /**
     * Set on every onReceive before any work is posted, because complateRun and strRun read the
     * context from here instead of taking a parameter.
     */
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();
        Logger.v(TAG, "action = " + action);
        if (action == null) {
            return;
        }

        // Actions other than the five listed keep -1, which matches no case below, so they are
        // only logged; the two resume-completed actions get separate codes but share one handler.
        int type = -1;
        switch (action) {
            case "android.intent.action.BOOT_COMPLETED":
                type = 0;
                break;
            case "android.intent.action.STR_RESUME_COMPLETED":
                type = 1;
                break;
            case "tcl.sys.intent.action.STR_RESUME_COMPLETED":
                type = 2;
                break;
            case "android.intent.action.BOOT_P0":
                type = 3;
                break;
            case "android.intent.action.MY_PACKAGE_REPLACED":
                type = 4;
                break;
        }

        switch (type) {
            case 0:
                // miniBoot runs on the receiver thread before complateRun is queued, so its flag
                // and local broadcast come first; complateRun may run at any later point on the
                // pool.
                miniBoot(context);
                ThreadUtils.post2IoThreadPool(new NamedRunnable("ComplateRun") {
                    @Override
                    protected void execute() {
                        complateRun();
                    }
                });
                break;

            case 1:
            case 2:
                ThreadUtils.post2IoThreadPool(new NamedRunnable("StrRunnable") {
                    @Override
                    protected void execute() {
                        strRun();
                    }
                });
                break;
            case 3:
                // All three steps run synchronously, in this order: clear the storage-source
                // property, mark boot complete, then run miniBoot.
                ifBootTvClearFlag();
                MSystemProperties.getInstance().set("sys.is_boot_complated", "true");
                miniBoot(context);
                break;
            case 4:
                killSelfIfNeed();
                break;
        }
    }

    private void killSelfIfNeed() {
        if (Build.VERSION.SDK_INT >= ANDROID_R) {
            LauncherApp.getInstance().kill_launcher_process();
        }
    }

    private void ifBootTvClearFlag() {
        // Defaults to an empty string, so a missing property simply fails the case-insensitive
        // comparison; "TV" or "Tv" would also match.
        String bootfromui = MSystemProperties.getInstance().get("persist.sys.bootfromui", "");
        if ("tv".equalsIgnoreCase(bootfromui)) {
            Log.v("vicki-StartUpReceiver", "### bootfromui == tv, set persist.sys.storageSource false");
            MSystemProperties.getInstance().set("persist.sys.storageSource", "false");
        }
    }

    private void miniBoot(Context context) {
        // Skipped unless the current launcher reports isBeidou. The launcher id load is submitted
        // to a cached pool and not awaited, so the flag and broadcast go out before it finishes.
        // LocalBroadcastManager delivers only to receivers registered in this process.
        if (CurrentLauncherUtils.INSTANCE.isBeidou()) {
            com.ralsadex.ff.component.utils.common.ThreadUtils.getCachedPool().submit(() -> LauncherIdUtil.loadLauncherId(context));
            Const.BeiDouConst.isBoot = true;
            Intent intent = new Intent(" com.ralsadex.mllauncher.boot");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    private void complateRun() {
        MSystemProperties.getInstance().set("sys.is_boot_complated", "true");
        MSystemProperties.getInstance().set("sys.launchercrashflag", "");
        CyberDataManager.setFactoryFirstLoadFlag(mContext);
        CA.of(DownloadPlatformApi.class).clearT2PlatformBuffer(mContext);

        ProcessKillUtil mProcessKillUtil = new ProcessKillUtil();
        mProcessKillUtil.checkNeedKilledProcess();

        CA.of(ModeChangeApi.class).startMultiModeScanService(mContext);
    }

    private void strRun() {
        // The whole resume reset sits in one try block, so an exception at any step skips every
        // later step, including the history replacement and the update service start, and is only
        // printed.
        try {
            clearTemplateErrorFlag(mContext);
            LauncherApp.getInstance().saveCrashTime(0);
            CyberDataManager.setFactoryFirstLoadFlag(mContext);
            MSystemProperties.getInstance().set("sys.cyberui.aihasshow", "");
            MSystemProperties.getInstance().set("sys.cyberui.panel_update", "");
            MSystemProperties.getInstance().set("sys.cyberui.application_content", "");
            MSystemProperties.getInstance().set("sys.launcherstarttime", String.valueOf(0));
            MSystemProperties.getInstance().set("sys.launchercrashflag", "");
            MSystemProperties.getInstance().set("sys.cyberui.is_create_updatepkg", "0");
            MSystemProperties.getInstance().set("sys.cyberui.is_create_updatetp", "0");
            MSystemProperties.getInstance().set("sys.cyberui.startscreensaver", "true");
            CA.of(DownloadPlatformApi.class).clearT2PlatformBufferByWarmBoot(mContext);
            ShopUtil.getInstance(mContext).clearHasShowDialogList();

            StatusConst.oldNetState = false;

            LauncherApp app = LauncherApp.getInstance();
            LauncherModel launcherModel = app.getLauncherModel();
            Log.i("tihuan-StartUpReceiver", "str request replace history");
            launcherModel.replaceHistory(mContext);

            LauncherApp.getInstance().starupdateService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearTemplateErrorFlag(Context context) {
        Log.d("cyber.StartUpReceiver", "=================> into clearUpdateInfo");
        // Sets the update-request property to true on every resume handled by strRun.
        MSystemProperties.getInstance().set("sys.cyberui.is_need_update", "true");
    }

}
