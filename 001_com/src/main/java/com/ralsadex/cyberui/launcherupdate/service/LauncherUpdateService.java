/*
 * Checks a server for updates to this launcher and to a list of bound apps, then downloads them,
 * verifies them and hands them to an external installer service. It finishes by restarting the
 * launcher. onCreate registers a broadcast receiver and starts the request chain on the static
 * worker thread handlerUpdate, where runnable_http_request fetches the response and
 * runnable_json_read parses it, picks upgradeMode and either starts the download or asks the user.
 * Download callbacks, network broadcasts and dialog buttons post messages to the main-thread
 * handler mhander, which shows dialogs and toasts and posts runnable_install_apps back to the
 * worker. install_receiver then chains the bound-app installs by install_index, installs the
 * launcher last or schedules restartLauncher. Most progress state is static, so it is shared by
 * every instance in the process.
 */
package com.ralsadex.cyberui.launcherupdate.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.tclwidget.TCLAlertDialog;
import android.tclwidget.TCLToast;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.R;
import com.ralsadex.cyberui.launcherupdate.AppInstallReceiver;
import com.ralsadex.cyberui.launcherupdate.IUpdateManager;
import com.ralsadex.cyberui.launcherupdate.MD5Confirm;
import com.ralsadex.cyberui.launcherupdate.UpdateGsonBean;
import com.ralsadex.cyberui.launcherupdate.UpdateInfoBean;
import com.ralsadex.cyberui.launcherupdate.VideoAppList;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.MemThreshold;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.middleware.widget.FontTextView;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.utils.ActionHandlerDispatcher;
import com.ralsadex.cyberui.utils.NormalActionHandler;
import com.ralsadex.cyberui.utils.SmartSoundBoxUtil;
import com.ralsadex.cyberui.utils.StrActionHandler;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.AppUtils;
import com.ralsadex.uicompat.TCLTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LauncherUpdateService extends Service {

    /**
     * Sent as the "flag" field of every update request. installApk sends any entry whose type is
     * not NORMAL_UPGRADE_TYPE to the patch service.
     */
    public static final String DIFF_UPGRADE_TYPE = "1";

    /**
     * Assigned by installApk when an entry has no type; entries of this type go to the
     * full-package installer service.
     */
    public static final String NORMAL_UPGRADE_TYPE = "0";

    /**
     * Broadcast carrying a crash text in its "message" extra, which the receiver forwards to the
     * error-report API on the IO pool.
     */
    public static final String UI_CRASHED_DATA_ACTION = "cyberui.intent.action.crashed";

    /**
     * Dialog types travel in msg.arg1 of MSG_SHOW_UPDATE_DIALOG and MSG_DIALOG_TIME_OVER. When the
     * timeout fires for this type, the dialog is dismissed and startDownload runs.
     */
    public static final int DIALOG_TYPE_FORCE_DOWNLOAD = 0;

    /**
     * When the timeout fires for this type, installation starts at once and the dialog stays up
     * two more seconds. showUpdateDialog may defer this type until the launcher is in the
     * foreground.
     */
    public static final int DIALOG_TYPE_FORCE_INSTALL = 1;

    /**
     * Only this type shows the install, dismiss and ignore buttons, and it has no automatic
     * timeout.
     */
    public static final int DIALOG_TYPE_CHOICE = 2;

    /**
     * Compared in onCreate with the count read by getUpdatePKGCount; at 3 or more the request is
     * skipped. runnable_json_read raises the count for each response that needs no upgrade, and
     * device login resets it to 0.
     */
    public static final int MAX_UPDATE_COUNT = 3;// 每次开机获取升级包的次数

    /**
     * Minimum version code of the installer service package at which genUpdateReqFormBody adds the
     * installed APK's MD5 to the request.
     */
    public static final int RENEW_SUPPOUR_DIFFUPGRADE_VERSION = 6;

    private static final String TAG = LauncherUpdateService.class.getName();

    /**
     * Created once per process in onCreate, with downloadListener registered on it. Being static,
     * it keeps download progress across service restarts in the same process.
     */
    private static DownloadModule downloadModule = null;

    /**
     * Launcher entry from the latest parsed response; null when the response has none.
     */
    private static UpdateInfoBean curDownloadApk = null;

    /**
     * Bound-app entries from the latest response. They are downloaded and installed in list order,
     * before the launcher.
     */
    private static ArrayList<UpdateInfoBean> mBindUpdateInfos = null;

    /**
     * Index into mBindUpdateInfos of the app whose install result is awaited.
     * runnable_install_apps resets it to 0 and onInstallCompleted advances it.
     */
    private static int install_index = 0;

    /**
     * Last network state that was acted on, so repeated broadcasts reporting the same state are
     * ignored. Screen-off and sound-box exit clear it so that the next available-network broadcast
     * runs the check again.
     */
    private static boolean old_network_state = false;

    /**
     * Set by the start and progress callbacks, cleared by the end, failure and timeout callbacks.
     * Also reported to binder clients through isDownloading().
     */
    private static boolean isDownloading = false;

    /**
     * Preferences key whose value is a JSON object mapping each package name to the version the
     * user chose to ignore.
     */
    private static final String IGNORE_VERSION = "upgrade_ignor_version";

    private static final String SP = "sp_launcher_upgrade";

    private static final String DownloadDirectoryName = "apks";

    /**
     * Single worker thread for HTTP, parsing, installation and restart, so those runnables never
     * overlap each other.
     */
    private static final HandlerThread sUpdateThread = new HandlerThread("launcher-update");

    private static final Handler handlerUpdate;

    static {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        sUpdateThread.start();
        handlerUpdate = new Handler(sUpdateThread.getLooper());
    }

    /**
     * Raw response body. runnable_http_request writes it and runnable_json_read reads it; both run
     * on handlerUpdate, so the read happens after the write.
     */
    private String layoutJsonStr = null;

    /**
     * Retry counter: -1 means no request chain has been scheduled yet, and 0 up to the limit
     * counts the retries already queued.
     */
    private int time = -1;

    /**
     * 请求升级信息时间间隔1分钟
     */
    private final int HTTP_REQUEST_PERIOD = 1 * 60 * 1000;

    /**
     * 请求升级包执行次数
     */
    private final int HTTP_REQUEST_TIMES_LIMITID = 3;

    /**
     * Codes handled by mhander on the main thread; senders on the worker thread or in callbacks
     * post these instead of touching views directly.
     */
    public static final int MSG_SHOW_UPDATE_DIALOG = 1000;

    public static final int MSG_DISMISS_PROGRESS_DG = 1001;

    public static final int MSG_DOWNLOAD_PROGRESS = 1002;

    public static final int MSG_DOWNLOAD_END = 1003;

    public static final int MSG_SHOW_NO_MEMORY = 1004;

    public static final int MSG_DIALOG_TIME_OVER = 1005;

    public static final int MSG_DOWNLOAD_ERROR_TIMEOUT = 1006;

    public static final int MSG_DOWNLOAD_FAILED = 1007;

    public static final int MSG_SHOW_START_INSTALL_TOAST = 1008;

    public static final int MSG_RESTART_LAUNCHER = 1009;

    /**
     * Static and set once any response body arrives, so later calls to getUpdateInfoFromServer
     * return early until the connectivity handler clears it.
     */
    private static boolean hasRequestUpdateSuccessed = false;

    private int INVALID_UPGRADE_MODE = -1;

    /**
     * Recomputed by setUpgradeMode for each parsed response. Before the first response it stays
     * -1, which makes onActivityResumed return early.
     */
    private int upgradeMode = this.INVALID_UPGRADE_MODE;

    /**
     * Force mode shows a progress dialog, reports download errors and uses auto-timeout dialogs
     * with no buttons.
     */
    private final int Mode_FORCE = 1;

    /**
     * Optional mode: the choice dialog with buttons is used, and versions the user ignored are
     * skipped.
     */
    private final int Mode_OTHERS = 2;

    /**
     * Silence mode shows the install dialog without buttons, which then installs on timeout.
     */
    private final int Mode_SILENCE = 3;

    /**
     * Chosen when the silent-upgrade system property is "-1". It suppresses the toasts and the
     * install dialog and installs as soon as files are ready.
     */
    private final int Mode_LOCAL_SILENCE = -5;

    /**
     * Milliseconds before a dialog auto-acts and before a restart message is handled.
     */
    private final int TIME_SHOW_TIP = 3000;

    public TCLAlertDialog mDialog = null;

    public Dialog mDownloadProgress = null;

    public TCLTextView mProgressTextView = null;

    /**
     * In-memory copy of the persisted "isNeedToShowInstallDialog" value. It is null until first
     * read or set, and "yes" means an install dialog was deferred because the launcher was not in
     * the foreground.
     */
    private String showInstallDialogFlag = null;

    // BroadcastReceivers
    BroadcastReceiver receiver = new BroadcastReceiver() {

        // Builds a fresh dispatcher for each broadcast so every handler captures this intent's
        // action and extras. Connectivity, the StrActionHandler match and sound-box exit all go
        // through handleStrOrSoundBox.
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive intent=" + intent);
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            ActionHandlerDispatcher actionHandlerDispatcher = new ActionHandlerDispatcher.Builder()
                .addTag(TAG)
                .addHandler(new NormalActionHandler("android.net.conn.CONNECTIVITY_CHANGE") {

                    @Override
                    public void onHandle(Context context) {
                        handleStrOrSoundBox(context, action);
                    }
                })
                .addHandler(new StrActionHandler() {

                    @Override
                    public void onHandle(Context context) {
                        handleStrOrSoundBox(context, action);
                    }
                })
                .addHandler(new NormalActionHandler() {

                    @Override
                    public boolean match(String action) {
                        // Matched through SmartSoundBoxUtil rather than a fixed action string.
                        return SmartSoundBoxUtil.isSoundBoxExit(context, action);
                    }

                    @Override
                    public void onHandle(Context context) {
                        handleStrOrSoundBox(context, action);
                    }
                })
                .addHandler(new NormalActionHandler("android.intent.action.deviceloginsuccess") {

                    @Override
                    public void onHandle(Context context1) {
                        // Refreshes the device number before requesting, so genUpdateReqFormBody
                        // sends the value obtained after login.
                        PlatformInfo.getInstance().updateDnum();
                        if (CommonUtil.is_network_available(LauncherUpdateService.this)) {
                            Log.d(TAG, "onReceive is_network_available:true ; ");
                            if (!hasRequestUpdateSuccessed) {
                                // Resets the update count to 0 so the limit checked in onCreate
                                // starts over after login.
                                MSystemProperties.getInstance().set("sys.cyberui.is_create_updatepkg", "0");
                                getUpdateInfoFromServer();
                            }
                            // Marks the network as up so the connectivity broadcast that follows
                            // does not start a second request.
                            old_network_state = true;
                        }
                    }
                })
                .addHandler(new NormalActionHandler(UI_CRASHED_DATA_ACTION) {

                    @Override
                    public void onHandle(Context context) {
                        try {
                            // The extra is read now, because the runnable runs later on the IO
                            // pool.
                            final String message = intent.getStringExtra("message");
                            ThreadUtils.post2IoThreadPool(new NamedRunnable("Report_Error") {

                                @Override
                                protected void execute() {
                                    Log.d(TAG, "uploadError:" + message);
                                    CA.of(IReportApi.class).getReportProxyApi().uploadError(message);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .addHandler(new NormalActionHandler("androidtcl.intent.action.DOMAIN_ADDRESS_UPDATE") {

                    @Override
                    public void onHandle(Context context) {
                        String nanxinserver = MSystemProperties.getInstance().get("persist.sys.cyberui.nanxin.url", "");
                        Log.d(TAG, "nanxinserver:" + nanxinserver);
                        if (!TextUtils.isEmpty(nanxinserver)) {
                            Const.ServerUrl.API_ROOT = nanxinserver + "/api/" + Const.ServerUrl.API_VERSION;
                        } else {
                            Const.ServerUrl.API_ROOT = "https://" + Const.ServerUrl.SERVER;
                        }
                        Const.LocalRes.UpdateGETURL();
                    }
                })
                .addHandler(new NormalActionHandler(Intent.ACTION_SCREEN_OFF) {

                    @Override
                    public void onHandle(Context context) {
                        // Clearing the flag makes the next available-network broadcast count as a
                        // change and re-run the check.
                        old_network_state = false;
                    }
                })
                .build();

            actionHandlerDispatcher.dispatch(context, action);
        }

        // Acts only on changes of network state. On a change to available, a paused partial
        // download resumes, or else the update info is requested again. On a change to lost, an
        // active download stops and force mode reports a timeout.
        private void handleStrOrSoundBox(Context context, String action) {
            Log.d(TAG, "onReceive isDownloading:" + isDownloading);
            Log.d(TAG, "onReceive getDownloadProgress:" + downloadModule.getDownloadProgress());
            // Connectivity is sticky, so registering in onCreate replays the last broadcast;
            // ignoring it keeps service start from counting as a network change.
            if (isInitialStickyBroadcast()) {
                Log.d(TAG, "isInitialStickyBroadcast..., will return ");
                return;
            }
            // A sound-box exit clears the flag so the check below runs even though the network
            // never dropped.
            if (SmartSoundBoxUtil.isSoundBoxExit(context, action)) {
                old_network_state = false;
            }
            if (CommonUtil.is_network_available(LauncherUpdateService.this)) {
                Log.d(TAG, "onReceive is_network_available:true ; old_network_state:" + old_network_state);
                if (old_network_state) {
                    return;
                }
                old_network_state = true;
                // Example: progress 40 with no active download resumes the transfer. Progress 0 or
                // 100 falls to the else branch and requests the info again.
                if (downloadModule != null && downloadModule.getDownloadProgress() > 0 && downloadModule.getDownloadProgress() < 100 && !isDownloading) {
                    if (mDialog != null && mDialog.isShowing()) {
                        Log.d(TAG, "download Dialog.isShowing... ");
                        return;
                    }
                    startDownload();
                } else if (!isDownloading) {
                    // Clearing the success flag lets getUpdateInfoFromServer fetch fresh info even
                    // after an earlier successful request.
                    hasRequestUpdateSuccessed = false;
                    getUpdateInfoFromServer();
                }
            } else {
                Log.d(TAG, "onReceive is_network_available:false ; old_network_state:" + old_network_state);
                if (!old_network_state) {
                    return;
                }
                old_network_state = false;
                // Only an unfinished, active download is stopped; in force mode the user is told
                // the upgrade could not complete.
                if (downloadModule.getDownloadProgress() < 100 && isDownloading) {
                    downloadModule.stopDownload();
                    isDownloading = false;
                    if (getUpgradeMode() == Mode_FORCE) {
                        Message msg = mhander.obtainMessage();
                        msg.what = MSG_DOWNLOAD_ERROR_TIMEOUT;
                        mhander.sendMessage(msg);
                    }
                } else if (mDialog != null && mDialog.isShowing() && getUpgradeMode() == Mode_FORCE) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Message msg = mhander.obtainMessage();
                    msg.what = MSG_DOWNLOAD_ERROR_TIMEOUT;
                    mhander.sendMessage(msg);
                }
            }
        }
    };

    BroadcastReceiver install_receiver = new BroadcastReceiver() {

        // Registered only while bound apps are installing. It passes the installer's "packagename"
        // and "error" extras on to onInstallCompleted.
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive intent=" + intent);
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.android.packageinstaller.PackageInstall.renew".equals(action)) {
                String packageName = intent.getStringExtra("packagename");
                String install_state = intent.getStringExtra("error");
                onInstallCompleted(packageName, install_state);
            }
        }
    };

    /**
     * Runs on handlerUpdate and blocks in postHttpSync. A non-null body marks success and queues
     * parsing on the same thread. The early return for offline or already-succeeded skips the
     * retry step, so offline checks use up no retries.
     */
    Runnable runnable_http_request = new Runnable() {
        @Override
        public void run() {
            try {
                if (hasRequestUpdateSuccessed || !CommonUtil.is_network_available(LauncherUpdateService.this)) {
                    return;
                }
                Log.d(TAG, "runnable_http_request==> start");
                String url = Const.ServerUrl.GET_UPDATE_URL;
                Map<String, String> requestBody = genUpdateReqFormBody(LauncherUpdateService.this);
                layoutJsonStr = HttpUtils.postHttpSync(requestBody, url, null);
                Log.d(TAG, "UpdateResponse====>" + layoutJsonStr);
                if (null != layoutJsonStr) {
                    hasRequestUpdateSuccessed = true;
                    handlerUpdate.post(runnable_json_read);
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            // The chain starts with time at 0, so failures at 0, 1 and 2 each queue another try
            // one minute later. The fourth failure finds time at 3 and stops, for at most four
            // attempts per chain.
            if (!hasRequestUpdateSuccessed && time < HTTP_REQUEST_TIMES_LIMITID) {
                handlerUpdate.postDelayed(runnable_http_request, HTTP_REQUEST_PERIOD);
                time++;
            }
        }
    };

    /**
     * Continues only when the error code is 1000. It saves the video app list first, even if no
     * upgrade follows. It then stores the entries, sets the mode and prepares the download list in
     * the apks directory. Complete files lead to install or a dialog; otherwise force mode asks
     * first and the other modes start the download.
     */
    Runnable runnable_json_read = new Runnable() {
        @Override
        public void run() {
            try {
                UpdateGsonBean gsonBean = GsonFormatUtil.getResultFromJsonString(layoutJsonStr, UpdateGsonBean.class);
                Log.d(TAG, "error number = " + gsonBean.getErrorCode());

                if (gsonBean.getErrorCode() != 1000) {
                    return;
                }

                // reset video apps' info firstly
                VideoAppList.saveVideoAppList(getApplicationContext(), gsonBean.getAllVideoApps());

                curDownloadApk = gsonBean.getUpdateInfo();
                mBindUpdateInfos = gsonBean.getBindUpdateInfos();
                setUpgradeMode();
                if (!isNeedUpgrade()) {
                    Log.d(TAG, "is not NeedUpgrade.");
                    // Example: a count of "1" is stored as "2". Once it reaches MAX_UPDATE_COUNT,
                    // later onCreate calls skip the request.
                    int sys_is_create_updatepkg = getUpdatePKGCount(LauncherUpdateService.this) + 1;
                    MSystemProperties.getInstance().set("sys.cyberui.is_create_updatepkg", String.valueOf(sys_is_create_updatepkg));
                    return;
                }

                // Bound apps go first and the launcher last, matching the install order used by
                // runnable_install_apps and onInstallCompleted.
                ArrayList<UpdateInfoBean> info = new ArrayList<UpdateInfoBean>();
                Log.d(TAG, "isOtherNeedUpgrade:" + isOtherNeedUpgrade());
                if (isOtherNeedUpgrade()) {
                    for (UpdateInfoBean update : mBindUpdateInfos) {
                        info.add(update);
                    }
                }
                if (isLauncherNeedUpgrade()) {
                    info.add(curDownloadApk);
                }
                downloadModule.initDownloadModule(info, getDownloadFilePath(LauncherUpdateService.this));

                // The module reports 100 right after init, so no download is needed and the flow
                // goes straight to install.
                if (downloadModule.getDownloadProgress() == 100) {
                    Log.d(TAG, "mDownloadModule.getDownloadProgress() == 100==> ");
                    if (getUpgradeMode() == Mode_LOCAL_SILENCE) {
                        mhander.sendEmptyMessage(MSG_DOWNLOAD_END);
                    } else {
                        Message msg = mhander.obtainMessage();
                        msg.what = MSG_SHOW_UPDATE_DIALOG;
                        // The optional mode gets the choice dialog; force and silence modes get
                        // the auto-install dialog.
                        if (getUpgradeMode() == Mode_OTHERS) {
                            msg.arg1 = DIALOG_TYPE_CHOICE;
                        } else {
                            msg.arg1 = DIALOG_TYPE_FORCE_INSTALL;
                        }
                        mhander.sendMessage(msg);
                    }
                } else {
                    // Force mode shows the force-download dialog, which calls startDownload when
                    // it times out.
                    if (getUpgradeMode() == Mode_FORCE) {
                        showInstallDialog();
                    } else {
                        startDownload();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the worker. With bound apps, it installs only the first one here and registers
     * install_receiver so onInstallCompleted chains the rest and the launcher. Otherwise it
     * installs the launcher directly. If installApk refuses, it returns without the start toast.
     */
    Runnable runnable_install_apps = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, "runnable_install_apps==> ");
                install_index = 0;
                if (isOtherNeedUpgrade()) {
                    if (!installApk(mBindUpdateInfos.get(install_index))) {
                        return;
                    }
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.android.packageinstaller.PackageInstall.renew");
                    // Registered only on the bound-app path; the launcher-only path gets no result
                    // callback.
                    LauncherUpdateService.this.registerReceiver(install_receiver, filter);
                } else if (isLauncherNeedUpgrade()) {
                    if (!installApk(curDownloadApk)) {
                        return;
                    }
                }
                Message msg = mhander.obtainMessage();
                msg.what = MSG_SHOW_START_INSTALL_TOAST;
                mhander.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * service. All dialog and toast work happens here, and blocking work is posted back to
     * handlerUpdate.
     */
    @SuppressLint("HandlerLeak")
    Handler mhander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "msg.what->" + msg.what);
            String content = null;
            switch (msg.what) {
                case MSG_SHOW_UPDATE_DIALOG:
                    // Builds the numbered release notes and shows the dialog whose type is in
                    // arg1.
                    content = getPromptDialogContent();
                    showUpdateDialog(content, msg.arg1);
                    break;
                case MSG_DISMISS_PROGRESS_DG:
                    if (mDownloadProgress != null) {
                        mDownloadProgress.dismiss();
                    }
                    break;
                case MSG_DOWNLOAD_PROGRESS:
                    // msg.obj holds the boxed progress from onDownloading, formatted into the
                    // download tip string.
                    content = getString(R.string.download_tip, msg.obj);
                    if (mProgressTextView != null) {
                        mProgressTextView.setText(content);
                    }
                    break;
                case MSG_DOWNLOAD_END:
                    if (mDownloadProgress != null) {
                        mDownloadProgress.dismiss();
                    }
                    // Installation is posted to the worker because installApk runs chmod processes
                    // and hashes the file.
                    handlerUpdate.post(runnable_install_apps);
                    break;
                case MSG_SHOW_NO_MEMORY:
                    // Local silence mode suppresses this toast, as it does the other user-facing
                    // prompts below.
                    if (getUpgradeMode() != Mode_LOCAL_SILENCE) {
                        TCLToast toast = TCLToast.makePrompt(LauncherUpdateService.this, R.string.no_memory, Toast.LENGTH_SHORT,
                            1);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
                case MSG_DIALOG_TIME_OVER:
                    int type_dialog = msg.arg1;
                    // Force install starts installing at once and keeps the dialog visible two
                    // seconds longer. The other types close the dialog first, and force download
                    // then starts the transfer. The choice dialog never posts this message.
                    if (type_dialog == DIALOG_TYPE_FORCE_INSTALL) {
                        handlerUpdate.post(runnable_install_apps);
                        mhander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        }, 2000);
                    } else {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (type_dialog == DIALOG_TYPE_FORCE_DOWNLOAD) {
                            startDownload();
                        }
                    }
                    break;
                case MSG_DOWNLOAD_ERROR_TIMEOUT:
                    if (mDownloadProgress != null) {
                        mDownloadProgress.dismiss();
                    }
                    if (getUpgradeMode() != Mode_LOCAL_SILENCE) {
                        TCLToast toast = TCLToast.makePrompt(LauncherUpdateService.this, getString(R.string.net_error_force_update),
                            Toast.LENGTH_SHORT, 1);
                        toast.show();
                        TCLSoundUtils.playSound(LauncherUpdateService.this, 10);
                    }
                    break;
                case MSG_DOWNLOAD_FAILED:
                    if (mDownloadProgress != null) {
                        mDownloadProgress.dismiss();
                    }
                    // The failure toast appears only while online; an offline failure is already
                    // reported through the timeout path.
                    if (CommonUtil.is_network_available(LauncherUpdateService.this) && getUpgradeMode() != Mode_LOCAL_SILENCE) {
                        TCLToast toast = TCLToast.makePrompt(LauncherUpdateService.this, R.string.update_failed, Toast.LENGTH_SHORT,
                            1);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
                case MSG_SHOW_START_INSTALL_TOAST:
                    if (getUpgradeMode() != Mode_LOCAL_SILENCE) {
                        TCLToast.makePrompt(LauncherUpdateService.this, getString(R.string.apk_start_install), Toast.LENGTH_SHORT,
                            1)
                            .show();
                    }
                    break;
                // arg1 carries install_index; the restart is posted to the worker because
                // restartLauncher sleeps for five seconds.
                case MSG_RESTART_LAUNCHER: {
                    final int count = msg.arg1;
                    handlerUpdate.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                restartLauncher(LauncherUpdateService.this, count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            }
        }
    };

    /**
     * Returns the app's internal files path followed by "/apks/". The trailing slash lets
     * installApk append the package name and ".apk" directly.
     */
    public static String getDownloadFilePath(Context context) {
        return getInternalPath(context) + "/" + DownloadDirectoryName + "/";
    }

    private static String getInternalPath(Context context) {
        File cacheFile = context.getFilesDir();
        return cacheFile.getAbsolutePath();
    }

    /**
     * DownloadModule reports through these callbacks. UI work is sent to mhander as messages, and
     * each callback keeps isDownloading current.
     */
    DownloadModule.DownloadListener downloadListener = new DownloadModule.DownloadListener() {
        @Override
        public void onDownloadStart(int finishedSize) {
            isDownloading = true;
        }

        @Override
        public void onDownloadEnd(boolean bundleupdate, int oldFinishedSize) {
            Log.d(TAG, "onDownloadEnd");
            isDownloading = false;
            if (bundleupdate) {
                // 需要判断升级类型
                if (getUpgradeMode() == Mode_FORCE || getUpgradeMode() == Mode_LOCAL_SILENCE) {
                    mhander.sendEmptyMessage(MSG_DOWNLOAD_END);
                } else {
                    showInstallDialog();
                }
            }
        }

        @Override
        public void onDownloadFaild(int state) {
            Log.d(TAG, "onDownloadFaild");
            if (getUpgradeMode() == Mode_FORCE) {
                Log.d(TAG, "DOWNLOAD_FAILED");
                Message msg = mhander.obtainMessage();
                msg.what = MSG_DOWNLOAD_FAILED;
                mhander.sendMessage(msg);
            }
            isDownloading = false;
        }

        @Override
        public void onDownloading(int progress, int newFinishedSize) {
            Message msg = mhander.obtainMessage();
            msg.what = MSG_DOWNLOAD_PROGRESS;
            msg.obj = progress;
            mhander.sendMessage(msg);
            isDownloading = true;
        }

        @Override
        public void onSocketTimeout(int state, boolean try2connect_result) {
            Log.d(TAG, "onSocketTimeout");
            if (getUpgradeMode() == Mode_FORCE) {
                Message msg = mhander.obtainMessage();
                msg.what = MSG_DOWNLOAD_ERROR_TIMEOUT;
                mhander.sendMessage(msg);
            }
            isDownloading = false;
        }
    };

    /**
     * Binder returned from onBind. onActivityResumed shows an install dialog that was deferred
     * while the launcher was not in the foreground.
     */
    private IUpdateManager.Stub stub = new IUpdateManager.Stub() {
        @Override
        public void onActivityResumed() {

            Log.v(TAG, "onActivityResumed:");
            // Returns early before the first response, in force or local silence mode, or once the
            // cached flag holds anything other than "yes".
            if (getUpgradeMode() == INVALID_UPGRADE_MODE || (getUpgradeMode() == Mode_FORCE || getUpgradeMode() == Mode_LOCAL_SILENCE)
                || (!TextUtils.isEmpty(showInstallDialogFlag) && !"yes".equals(showInstallDialogFlag))) {
                Log.v(TAG, "need not show install dialog");
                return;
            }

            if (TextUtils.isEmpty(showInstallDialogFlag)) {
                // After a service restart the flag is reloaded from preferences; a missing value
                // defaults to "no".
                showInstallDialogFlag = getStringData("isNeedToShowInstallDialog", "no");
            }
            if (!"yes".equals(showInstallDialogFlag)) {
                Log.v(TAG, "need not show install dialog");
                return;
            }

            if (downloadModule != null && downloadModule.getDownloadProgress() == 100) {
                if (getUpgradeMode() == Mode_LOCAL_SILENCE) {
                    mhander.sendEmptyMessage(MSG_DOWNLOAD_END);
                    saveStringData("isNeedToShowInstallDialog", "no");
                } else {
                    Message msg = mhander.obtainMessage();
                    msg.what = MSG_SHOW_UPDATE_DIALOG;
                    // Silence mode gets the auto-install dialog and the optional mode gets the
                    // choice dialog.
                    if (getUpgradeMode() == Mode_SILENCE) {
                        msg.arg1 = DIALOG_TYPE_FORCE_INSTALL;
                    } else {
                        msg.arg1 = DIALOG_TYPE_CHOICE;
                    }
                    mhander.sendMessage(msg);
                    // Clearing the flag both in memory and on disk stops the dialog from
                    // reappearing on every resume. showUpdateDialog sets it to "yes" again if the
                    // launcher is still not in the foreground.
                    showInstallDialogFlag = "no";
                    saveStringData("isNeedToShowInstallDialog", "no");
                }
            } else if (downloadModule == null) {
                Log.d(TAG, "mDownloadModule == null");
            } else {
                Log.d(TAG, "mDownloadModule.getDownloadProgress() == " + downloadModule.getDownloadProgress());
            }
        }

        @Override
        public boolean isDownloading() {

            return isDownloading;
        }
    };

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");

        if (downloadModule == null) {
            downloadModule = new DownloadModule(this);
            downloadModule.registerDownloadListener(downloadListener);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.deviceloginsuccess");
        filter.addAction("androidtcl.intent.action.DOMAIN_ADDRESS_UPDATE");
        filter.addAction(UI_CRASHED_DATA_ACTION);

        // sound box action
        filter.addAction("com.ralsadex.walleve.a200.soundbox.exit");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("android.intent.action.STR_RESUME_COMPLETED");
        filter.addAction("tcl.sys.intent.action.STR_RESUME_COMPLETED");
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        registerReceiver(receiver, filter);

        // Example: a stored count of "3" is not below MAX_UPDATE_COUNT, so no request is made.
        if (getUpdatePKGCount(this) < MAX_UPDATE_COUNT) {
            getUpdateInfoFromServer();
        } else {
            Log.d(TAG, "onCreate() max update count is >= 3, will return");
        }
        super.onCreate();
    }

    /**
     * Reads the count from a system property, treating a missing value as "0". A non-numeric value
     * throws inside the try, so the method returns 0.
     */
    public static int getUpdatePKGCount(Context context) {
        try {
            String sys_is_create_updatepkg = MSystemProperties.getInstance().get("sys.cyberui.is_create_updatepkg", "0");
            Log.v(TAG, "getUpdatePKGCount:" + sys_is_create_updatepkg);
            return Integer.valueOf(sys_is_create_updatepkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onDestroy() {
        System.out.println("jin service onDestroy()");
        try {
            unregisterMyReceiver(receiver);
            unregisterMyReceiver(install_receiver);
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * catching it lets onDestroy carry on.
     */
    private void unregisterMyReceiver(BroadcastReceiver myReceiver) {
        if (myReceiver == null) {
            Log.d(TAG, "unregisterMyReceiver myReceiver == null");
            return;
        }
        try {
            Log.d(TAG, "unregisterMyReceiver-->");
            unregisterReceiver(myReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求更新包信息
     */
    private void getUpdateInfoFromServer() {
        // Does nothing once a request has succeeded. Pending retries are removed so that only one
        // chain runs. The first call posts a wrapper that checks time again on the worker, so
        // several first calls start a single chain. Later calls reset the counter to 0 and post at
        // once.
        Log.d(TAG, "getUpdateInfoFromServer==> hasRequestUpdateSuccessed:" + hasRequestUpdateSuccessed);
        if (hasRequestUpdateSuccessed) {
            return;
        }
        handlerUpdate.removeCallbacks(runnable_http_request);
        if (time == -1) {
            handlerUpdate.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "httpRequestTimes == " + time);
                    if (time == -1) {
                        time = 0;
                        handlerUpdate.removeCallbacks(runnable_http_request);
                        handlerUpdate.post(runnable_http_request);
                    }
                }
            }, 0);
        } else {
            time = 0;
            handlerUpdate.post(runnable_http_request);
        }
    }

    /**
     * @return true if the launcher or a bound app needs upgrading and, for an optional
     *         upgrade, its versions have not been ignored; otherwise false.
     */
    private boolean isNeedUpgrade() {
        if (!isLauncherNeedUpgrade() && !isOtherNeedUpgrade()) {
            return false;
        }
        // Force, silence and local silence modes upgrade whatever the ignore list says; only the
        // optional mode consults it.
        if (getUpgradeMode() != Mode_OTHERS) {
            return true;
        }
        if (isIgnoreVersion()) {
            return false;
        }

        return true;
    }

    /**
     * A launcher upgrade needs an entry that is marked as an update and has a download URL.
     */
    private boolean isLauncherNeedUpgrade() {
        if (curDownloadApk != null && curDownloadApk.isUpdate() && curDownloadApk.download_url != null) {
            return true;
        }

        return false;
    }

    /**
     * Any bound-app entry counts; the entries have no isUpdate check.
     */
    private boolean isOtherNeedUpgrade() {
        if (mBindUpdateInfos != null && mBindUpdateInfos.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Adds the file sizes of every pending entry, for example 10 + 5 + 7 = 22 in the server's
     * units, and asks MemThreshold whether that fits. On shortage it sends a report with the sizes
     * and versions before returning false.
     */
    private boolean hasEnoughMemory() {
        int mAPPTotalSize = 0;
        if (isLauncherNeedUpgrade()) {
            mAPPTotalSize = curDownloadApk.file_size;
        }
        if (isOtherNeedUpgrade()) {
            for (UpdateInfoBean update : mBindUpdateInfos) {
                mAPPTotalSize += update.file_size;
            }
        }

        Log.d(TAG, " -- APPtotalSize == " + mAPPTotalSize);
        boolean isdataspaceEnough = MemThreshold.getInstance(getApplication()).isDataspaceEnough(mAPPTotalSize);
        if (!isdataspaceEnough) {
            HashMap<String, String> extra = new HashMap<String, String>();
            extra.put("apptotalsize", String.valueOf(mAPPTotalSize));
            extra.put("availabledatasize", String.valueOf(MemThreshold.getInstance(getApplication()).getAvailableDataSize()));
            if (curDownloadApk != null) {
                extra.put("toversion", curDownloadApk.version);
            }
            extra.put("fromversion", getPackageVersionName(getApplicationContext()));
            CA.of(IReportApi.class).getBIReportApi().customErrorReport("selfUpgradeNoSpace", extra);
        }

        return isdataspaceEnough;
    }

    /**
     * Returns the installed versionName, or "" if the package lookup fails.
     */
    public String getPackageVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Starts with the header line, then numbers each entry with non-empty release notes, launcher
     * first. Example: launcher "A" and bound apps "" and "B" give "1.A" and "2.B". Skipped entries
     * use no number.
     */
    private String getPromptDialogContent() {
        int index = 1;
        StringBuilder content = new StringBuilder();
        content.append(getString(R.string.manual_update_tip));
        content.append("\n");
        if (isLauncherNeedUpgrade() && !TextUtils.isEmpty(curDownloadApk.content)) {
            content.append(String.valueOf(index));
            content.append(".");
            content.append(curDownloadApk.content);
            content.append("\n");
            index++;
        }
        if (isOtherNeedUpgrade()) {
            for (UpdateInfoBean update : mBindUpdateInfos) {
                if (!TextUtils.isEmpty(update.content)) {
                    content.append(String.valueOf(index));
                    content.append(".");
                    content.append(update.content);
                    content.append("\n");
                    index++;
                }
            }
        }

        return content.toString();
    }

    /**
     * Returns true only if every pending entry has a stored ignored version equal to the version
     * now offered. Stored values are trimmed and empty ones dropped. Example: stored {"p":"2.0"}
     * with p at 2.0 gives true; p at 2.1 gives false. Empty storage returns false.
     */
    private boolean isIgnoreVersion() {
        Map<String, String> version_json = new HashMap<String, String>();
        String version_json_string = getStringData(IGNORE_VERSION, "");

        try {
            if (TextUtils.isEmpty(version_json_string)) {
                return false;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(version_json_string);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String package_name = iterator.next().toString();
                        String value = jsonObject.getString(package_name);
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                        version_json.put(package_name, value.trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A launcher entry is checked only when the launcher itself needs upgrading; when it
            // doesn't, only the bound apps decide.
            if (isLauncherNeedUpgrade()) {
                if (!version_json.containsKey(curDownloadApk.package_name) || !version_json.get(curDownloadApk.package_name).equals(curDownloadApk.version)) {
                    return false;
                }
            }

            if (isOtherNeedUpgrade()) {
                for (UpdateInfoBean update : mBindUpdateInfos) {
                    if (version_json.containsKey(update.package_name)) {
                        if (!version_json.get(update.package_name).equals(update.version)) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Called by the ignore button. It writes a fresh map of every pending package and its version,
     * replacing the stored map. When a package repeats, the later bound entry wins.
     */
    protected void saveIgnoreVersion() {
        Map<String, String> version_json = new HashMap<String, String>();
        if (isLauncherNeedUpgrade()) {
            version_json.put(curDownloadApk.package_name, curDownloadApk.version);
        }
        if (isOtherNeedUpgrade()) {
            for (int i = 0; i < mBindUpdateInfos.size(); i++) {
                version_json.put(mBindUpdateInfos.get(i).package_name, mBindUpdateInfos.get(i).version);
            }
        }
        String json = "";

        try {
            Gson gson = new Gson();
            json = gson.toJson(version_json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json == null) {
            json = "";
        }
        saveStringData(IGNORE_VERSION, json);
    }

    /**
     * commit() writes synchronously, so a value saved here is on disk before the method returns.
     */
    private void saveStringData(String key, String value) {
        Log.d(TAG, "saveStringData key == " + key + " -- value == " + value);
        SharedPreferences sharedPreferences = getSharedPreferences(SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getStringData(String key, String defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(SP, Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(key, defValue);
        Log.d(TAG, "getStringData key == " + key + "--- value == " + value);
        return value;
    }

    /**
     * Precedence: the "-1" property forces local silence. Otherwise a force flag on any entry
     * wins, then a silence flag, then any entry gives the optional mode, and none leaves -1. The
     * launcher counts only when marked as an update. Example: launcher optional with bound apps
     * [silence, force] ends as force.
     */
    private void setUpgradeMode() {
        upgradeMode = this.INVALID_UPGRADE_MODE;
        if ("-1".equalsIgnoreCase(MSystemProperties.getInstance().get("persist.tcl.silent.donotused", "0"))) {
            upgradeMode = this.Mode_LOCAL_SILENCE;
            Log.d(TAG, "system support slient upgrade, will slient!setUpgradeMode step1 upgradeMode:" + upgradeMode);
            return;
        }
        if (curDownloadApk != null && curDownloadApk.isUpdate()) {
            upgradeMode = this.Mode_OTHERS;

            if (curDownloadApk.isForceMode()) {
                upgradeMode = this.Mode_FORCE;
                Log.v(TAG, "setUpgradeMode step1 upgradeMode:" + upgradeMode);
                return;
            }

            if (curDownloadApk.isSilenceMode()) {
                upgradeMode = this.Mode_SILENCE;
            }
        }
        // Bound apps can raise the mode but not lower it: the optional mode is set only if the
        // launcher left none, and a launcher silence mode survives plain bound entries.
        if (mBindUpdateInfos != null && mBindUpdateInfos.size() > 0) {
            if (upgradeMode == this.INVALID_UPGRADE_MODE) {
                upgradeMode = this.Mode_OTHERS;
            }

            for (UpdateInfoBean info : mBindUpdateInfos) {
                if (info.isForceMode()) {
                    upgradeMode = this.Mode_FORCE;
                    Log.v(TAG, "setUpgradeMode step2 upgradeMode:" + upgradeMode);
                    return;
                }
                if (info.isSilenceMode()) {
                    upgradeMode = this.Mode_SILENCE;
                }
            }
        }

        Log.v(TAG, "setUpgradeMode step3 upgradeMode:" + upgradeMode);
    }

    private int getUpgradeMode() {
        return upgradeMode;
    }

    /**
     * Checks free space first and posts the no-memory prompt instead of downloading when it is
     * short. Force mode then shows the progress dialog seeded with the module's current progress.
     */
    private void startDownload() {
        if (!hasEnoughMemory()) {
            Message msg = mhander.obtainMessage();
            msg.what = MSG_SHOW_NO_MEMORY;
            mhander.sendMessage(msg);
            return;
        }
        if (null != downloadModule) {
            downloadModule.startDownload();
        }
        if (getUpgradeMode() == Mode_FORCE) {
            showProgressDialog(downloadModule.getDownloadProgress());
        }
    }

    /**
     * Ignores results for any package other than the current bound app. On "sucessful", the exact
     * string compared, it installs the next app, or after the last one stops listening and
     * installs the launcher or schedules a restart. Any other result stops listening, deletes the
     * APKs, shows a failure toast and schedules a restart.
     */
    private void onInstallCompleted(String installPackageName, String result) {
        Log.d(TAG, "onInstallCompleted ===> packageName:" + installPackageName + " ---- state == " + result);
        Log.d(TAG, "onInstallCompleted ===> install_index:" + install_index);
        try {
            if (!installPackageName.equals(mBindUpdateInfos.get(install_index).package_name)) {
                return;
            }
            if ("sucessful".equals(result)) {
                ++install_index;
                if (install_index < mBindUpdateInfos.size()) {
                    if (!installApk(mBindUpdateInfos.get(install_index))) {
                        unregisterMyReceiver(install_receiver);
                        if (mhander != null) {
                            // arg1 is the new install_index, the number of bound apps already
                            // installed. Example: if the second app cannot start, the count is 1.
                            Message msg = mhander.obtainMessage(MSG_RESTART_LAUNCHER, install_index, 0);
                            mhander.sendMessageDelayed(msg, TIME_SHOW_TIP);
                        } else {
                            Log.d(TAG, "mhandler == null");
                        }
                    }
                } else {
                    unregisterMyReceiver(install_receiver);
                    if (isLauncherNeedUpgrade()) {
                        // No restart is scheduled here; the chain continues with the launcher's
                        // own install.
                        installApk(curDownloadApk);
                    } else {
                        AppInstallReceiver.deleteApk(getApplicationContext());
                        String slientUpgrade = MSystemProperties.getInstance().get("persist.tcl.silent.donotused", "0");
                        if (!"-1".equalsIgnoreCase(slientUpgrade)) {
                            TCLToast.makePrompt(this, getString(R.string.otherapp_update_successed), Toast.LENGTH_SHORT, 1)
                                .show();
                        }
                        if (mhander != null) {
                            Message msg = mhander.obtainMessage(MSG_RESTART_LAUNCHER, install_index, 0);
                            mhander.sendMessageDelayed(msg, TIME_SHOW_TIP);
                        } else {
                            Log.d(TAG, "mhandler == null");
                        }
                    }
                }
            } else {
                unregisterMyReceiver(install_receiver);
                AppInstallReceiver.deleteApk(getApplicationContext());
                String slientUpgrade = MSystemProperties.getInstance().get("persist.tcl.silent.donotused", "0");
                if (!"-1".equalsIgnoreCase(slientUpgrade)) {
                    TCLToast.makePrompt(this, getString(R.string.otherapp_update_failed), Toast.LENGTH_SHORT, 1)
                        .show();
                }
                if (mhander != null) {
                    Message msg = mhander.obtainMessage(MSG_RESTART_LAUNCHER, install_index, 0);
                    mhander.sendMessageDelayed(msg, TIME_SHOW_TIP);
                } else {
                    Log.d(TAG, "mhandler == null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread. With no bound apps it does nothing. Otherwise it broadcasts a
     * force-stop request that also reaches stopped packages, waits five seconds and restarts the
     * launcher process when count is between 1 and the list size. Example: a count of 0, meaning
     * the first install failed, gives no restart.
     */
    private void restartLauncher(Context context, int count) {
        System.out.println("jin restartLauncher");
        if (mBindUpdateInfos == null || mBindUpdateInfos.size() == 0) {
            System.out.println("jin mBindUpdateInfos.size == 0 ");
            return;
        }
        try {
            Intent intent = new Intent("com.ralsadex.cyberui.forcestoppackage");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(0x01000000);
            }
            sendBroadcast(intent);
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println("jin count == " + count);
        if (count > 0 && count < mBindUpdateInfos.size() + 1) {
            Log.d(TAG, "killself cyberui--> ");
            LauncherApp.getInstance().kill_launcher_process_and_start();
        }
    }

    /**
     * Builds the APK path from the package name and rejects it if it resolves outside the download
     * directory or is missing. It widens permissions along the path so other users can read the
     * file and traverse the folders, then checks the MD5 against update_key. Finally it starts the
     * full or patch installer service. True means only that the service was started, not that
     * installation succeeded.
     */
    private boolean installApk(UpdateInfoBean info) {
        String packageName = info.package_name;
        String installApkPath = getDownloadFilePath(this) + info.package_name + ".apk";

        Log.d(TAG, "packageName=== " + packageName);
        Log.d(TAG, "installApkPath == " + installApkPath);
        File mApkFile = new File(installApkPath);
        // Example: a package name "a/b" resolves into apks/a/, whose parent differs from apks, so
        // nothing is installed.
        if (!isDirectChildOf(mApkFile, new File(getDownloadFilePath(this)))) {
            Log.d(TAG, installApkPath + " is outside of the download directory");
            return false;
        }
        if (!mApkFile.exists()) {
            Log.d(TAG, installApkPath + " not exist");
            return false;
        }
        try {
            Runtime runtime = Runtime.getRuntime();  
            execAndWait(runtime, new String[] {"chmod", "644", mApkFile.getPath()});
            File mApkFileFather = mApkFile.getParentFile();
            // Parent directories are changed only when the layout matches the expected apks and
            // files names.
            if(DownloadDirectoryName.equals(mApkFileFather.getName())) {
                execAndWait(runtime, new String[] {"chmod", "755", mApkFileFather.getPath()});
                File mApkFileGrandFather = mApkFileFather.getParentFile();
                if("files".equals(mApkFileGrandFather.getName())) {
                    execAndWait(runtime, new String[] {"chmod", "771", mApkFileGrandFather.getPath()});
                    // The app's data directory gets 711 before Android P and 751 from P on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        execAndWait(runtime, new String[] {"chmod", "711", mApkFileGrandFather.getParentFile().getPath()});
                    } else {
                        execAndWait(runtime, new String[] {"chmod", "751", mApkFileGrandFather.getParentFile().getPath()});
                    }
                }
            }  
            // The permission changes and waits go through one catch, so a chmod failure does not
            // stop the MD5 check below.
            Thread.sleep(100); 
        } catch (IOException e) {  
            e.printStackTrace();  
        }  catch (Exception e) {
            e.printStackTrace();
        }

        String apk_key = MD5Confirm.getFileMD5(mApkFile);
        // A file whose MD5 differs from the server's update_key is not handed to any installer.
        if (!apk_key.equals(info.update_key)) {
            Log.d(TAG, "&&&&&&The apk " + info.package_name + " has been modified&&&&&&&&&");
            return false;
        }

        if (info!= null && info.type == null) {
            info.type = NORMAL_UPGRADE_TYPE;
        }

        // The full installer gets the file URI and target version. The patch service also gets
        // this app's current APK path and the expected MD5 and size of the merged package.
        if (info.type.equalsIgnoreCase(NORMAL_UPGRADE_TYPE)) {
            Intent intent = new Intent();
            intent.setAction("com.ralsadex.packageinstaller.service.renew.PackageInstallerService");
            intent.setPackage("com.ralsadex.packageinstaller.service.renew");
            String apkuri = Uri.fromFile(new File(installApkPath)).toString();
            intent.putExtra("uri", apkuri);
            intent.putExtra("currentPackageName", packageName);
            intent.putExtra("version_code", info.version);
            startService(intent);
        } else {
            Log.d(TAG, "will start new package installer");
            String apkpath = CommonUtil.getsourceAPKDir(this);
            Log.d(TAG, "apkpath=" + apkpath);
            String md5 = CommonUtil.getFileMD5(new File(apkpath));
            Log.d(TAG, "md5=" + md5);
            Intent intent = new Intent();
            intent.setAction("com.ralsadex.packageinstaller.service.renew.PackagePatchService");
            intent.setPackage("com.ralsadex.packageinstaller.service.renew");
            String apkuri = Uri.fromFile(new File(installApkPath)).toString();
            Log.d(TAG, "diff_package_path=" + apkuri);
            intent.putExtra("diff_package_path", installApkPath);
            intent.putExtra("packagename", "com.ralsadex.cyberui");
            intent.putExtra("base_package_path", apkpath);
            intent.putExtra("version_code", info.version);
            intent.putExtra("new_package_md5", info.merge_key);
            intent.putExtra("new_package_size", info.merge_size);
            startService(intent);
        }
        return true;
    }

    /**
     * Runs the command with no shell and waits for it. The process is destroyed in finally, so its
     * resources are released even if the wait is interrupted.
     */
    private static void execAndWait(Runtime runtime, String[] cmd) throws IOException, InterruptedException {
        Process process = runtime.exec(cmd);
        try {
            process.waitFor();
        } finally {
            process.destroy();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so only the real parent directory is
     * compared. An I/O error counts as not contained.
     */
    private static boolean isDirectChildOf(File file, File dir) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reshows an existing hidden dialog. Otherwise it builds a non-cancelable 700×100 system-alert
     * window with the progress text, since the service has no activity window of its own.
     */
    public void showProgressDialog(int progress) {
        if (mDownloadProgress != null && !mDownloadProgress.isShowing()) {
            mDownloadProgress.show();
            return;
        }

        mProgressTextView = new FontTextView(this);
        mDownloadProgress = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        mProgressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        mProgressTextView.setText(getString(R.string.download_tip, progress));
        mProgressTextView.setTextColor(0xffffffff);
        mProgressTextView.setGravity(Gravity.CENTER);
        mProgressTextView.setPadding(20, 0, 0, 0);
        mDownloadProgress.setContentView(mProgressTextView);

        WindowManager.LayoutParams params = mDownloadProgress.getWindow().getAttributes();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.gravity = Gravity.CENTER;
        params.width = 700;
        params.height = 100;
        mDownloadProgress.getWindow().setAttributes(params);
        mDownloadProgress.setCancelable(false);
        mDownloadProgress.setCanceledOnTouchOutside(false);
        mDownloadProgress.show();
    }

    /**
     * For the install types, the dialog is deferred by persisting "yes" while the launcher process
     * is not in the foreground, and onActivityResumed shows it later. A single dialog is reused.
     * The buttons are shown only for the choice type; the other types start a timer when the
     * dialog appears.
     */
    public void showUpdateDialog(String content, final int type) {
        Log.d(TAG, "showUpdateDialog");

        String title = this.getString(R.string.auto_update_title);
        if (type == DIALOG_TYPE_CHOICE || type == DIALOG_TYPE_FORCE_INSTALL) {
            Log.d(TAG, "isNeedToShowInstallDialog 111");
            if (!isAppCurrentOnTop(this, getPackageName())) {
                showInstallDialogFlag = "yes";
                saveStringData("isNeedToShowInstallDialog", "yes");
                return;
            } else {
                showInstallDialogFlag = "no";
                saveStringData("isNeedToShowInstallDialog", "no");
                Log.d(TAG, "可选升级 前台是网格应用  可直接弹升级框");
                // The choice type gets the manual-update title; force install keeps the
                // auto-update title.
                title = type == DIALOG_TYPE_CHOICE ? getString(R.string.manual_update_title) : getString(R.string.auto_update_title);
            }
        }

        // create
        if (mDialog == null) {
            mDialog = TCLAlertDialog.makeFullDialog(this, 0);
        } else if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(params);
        mDialog.setCanceledOnTouchOutside(false);

        // set title
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.rightMargin = 20;
        mDialog.setTitle(this, mDialog, 3, title, rl);

        // set button view
        rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View buttonView = inflater.inflate(R.layout.three_button_view, null);
        View button1 = buttonView.findViewById(R.id.button1);
        if (button1 != null) {
            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Installs through the MSG_DOWNLOAD_END path, which also closes any progress
                    // dialog.
                    mhander.sendEmptyMessage(MSG_DOWNLOAD_END);
                    mDialog.dismiss();
                }
            });
        }
        View mcenterButtonView = buttonView.findViewById(R.id.button_center);
        if (mcenterButtonView != null) {
            mcenterButtonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        View button2 = buttonView.findViewById(R.id.button2);
        if (button2 != null) {
            button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // The versions are saved before the APKs are deleted, so a later response
                    // offering the same versions is treated by isNeedUpgrade as needing no
                    // upgrade.
                    saveIgnoreVersion();
                    AppInstallReceiver.deleteApk(LauncherUpdateService.this.getApplicationContext());
                }
            });
        }
        if (type == DIALOG_TYPE_CHOICE) {
            buttonView.setVisibility(View.VISIBLE);
        } else {
            buttonView.setVisibility(View.GONE);
        }

        // set content view
        RelativeLayout rl_content = new RelativeLayout(this);

        rl_content.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FontTextView version_content = new FontTextView(this);
        version_content.setText(content);
        version_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33);
        version_content.setTextColor(0xffffffff);
        version_content.setLineSpacing((float) (15), (float) 1.0);
        rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.topMargin = 40;
        rl.bottomMargin = 40;
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rl_content.addView(version_content, rl);

        mDialog.setCustomContentView(rl_content);
        mDialog.setCustomButtonView(buttonView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Log.d(TAG, "mDialog.OnShow");
                if (type != DIALOG_TYPE_CHOICE) {
                    Message msg = mhander.obtainMessage();
                    msg.what = MSG_DIALOG_TIME_OVER;
                    // Any pending timeout is removed first, so re-showing the dialog fires only
                    // the latest auto-action.
                    if (mhander.hasMessages(MSG_DIALOG_TIME_OVER)) {
                        mhander.removeMessages(MSG_DIALOG_TIME_OVER);
                    }
                    msg.arg1 = type;
                    mhander.sendMessageDelayed(msg, TIME_SHOW_TIP);
                }
            }
        });
        mDialog.show();
        Log.d(TAG, "showUpdateDialog==>mDialog.show()");
    }

    /**
     * Called from the worker or from download callbacks. It posts the dialog to the main thread
     * after one second: force mode gets force download, silence mode gets force install and any
     * other mode gets the choice dialog.
     */
    private void showInstallDialog() {
        Log.d(TAG, "showInstallDialog==> ");
        if (getUpgradeMode() == Mode_FORCE) {
            Message msg = mhander.obtainMessage();
            msg.what = MSG_SHOW_UPDATE_DIALOG;
            msg.arg1 = DIALOG_TYPE_FORCE_DOWNLOAD;
            mhander.sendMessageDelayed(msg, 1000);
        } else if (getUpgradeMode() == Mode_SILENCE) {
            Message msg = mhander.obtainMessage();
            msg.what = MSG_SHOW_UPDATE_DIALOG;
            msg.arg1 = DIALOG_TYPE_FORCE_INSTALL;
            mhander.sendMessageDelayed(msg, 1000);
        } else {
            Message msg = mhander.obtainMessage();
            msg.what = MSG_SHOW_UPDATE_DIALOG;
            msg.arg1 = DIALOG_TYPE_CHOICE;
            mhander.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * Scans the running processes for one whose process name equals the package and whose
     * importance is foreground. An empty name or an empty process list returns false.
     */
    private boolean isAppCurrentOnTop(Context context, String packageName) {
        Log.d(TAG, "isAppCurrentOnTop packageName == " + packageName);
        if (TextUtils.isEmpty(packageName))
            return false;
        boolean isOnTop = false;
        ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        if (appList == null || appList.size() == 0) {
            return isOnTop;
        }
        for (ActivityManager.RunningAppProcessInfo running : appList) {
            if (running.processName.equals(packageName)) {
                if (running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isOnTop = true;
                }
            }
        }
        Log.d(TAG, "isAppCurrentOnTop : res == " + isOnTop);
        return isOnTop;
    }

    /**
     * Builds the request form from PlatformInfo. client_type gets "_" and the area id appended
     * when that id is non-empty, for example "X" and "5" give "X_5". An empty launcher_id becomes
     * "11111". flag announces diff support, and the installed APK's MD5 is added only when the
     * installer service is at least version 6.
     */
    public static Map<String, String> genUpdateReqFormBody(Context context) {
        Map<String, String> body = new HashMap<String, String>();
        PlatformInfo info = PlatformInfo.getInstance();
        Log.i(TAG, "areaId = " + info.areaId);
        if (!TextUtils.isEmpty(info.areaId)) {
            body.put("client_type", info.client_type + "_" + info.areaId);
        } else {
            body.put("client_type", info.client_type);
        }

        body.put("dnum", info.dnum);
        body.put("resolution", info.resolution);
        body.put("app_version", info.app_version);
        body.put("language", info.language);
        body.put("launcher_id", !TextUtils.isEmpty(info.launcher_id) ? info.launcher_id : "11111");
        body.put("stp", info.stp);
        body.put("package_name", info.package_name);
        body.put("version", info.version);
        body.put("cv", info.cv);
        body.put("version_name", info.version_name);
        body.put("mac", info.mac);
        body.put("sys_version", info.sys_version);
        body.put("zone", info.areazone);
        body.put("other_apps", VideoAppList.getJsonStringFromVideoList(context));

        body.put("video_provider", info.getVideoCP());
        body.put("flag", DIFF_UPGRADE_TYPE);
        body.put("signature", CommonUtil.getSignature(context, "com.ralsadex.cyberui"));
        int reNewVersion = AppUtils.getAppVersionCode("com.ralsadex.packageinstaller.service.renew");
        Log.d(TAG, "reNewVersion=" + reNewVersion);
        if (reNewVersion >= RENEW_SUPPOUR_DIFFUPGRADE_VERSION) {// 6 升级差分包 参数
            String apkpath = CommonUtil.getsourceAPKDir(context);
            Log.d(TAG, "apkpath=" + apkpath);
            String md5 = CommonUtil.getFileMD5(new File(apkpath));
            Log.d(TAG, "md5=" + md5);
            body.put("package_md5", md5);
        }
        return body;
    }

}
