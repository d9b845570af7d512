package com.ralsadex.cyberui;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.launcherupdate.IUpdateManager;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.CrashUtil;
import com.ralsadex.cyberui.middleware.util.FirstEntryLauncherStartTimeUtil;
import com.ralsadex.cyberui.middleware.util.HookWebViewUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.RebootUtil;
import com.ralsadex.cyberui.utils.SelfUncaughtExceptionHandler;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import com.ralsadex.ui.wallpaper.WallpaperParams;

/**
 * The classic home's process-wide state, set up by MainApi.initModule: it holds the LauncherModel,
 * registers it for the broadcasts its handlers answer, binds the launcher update service, and
 * ends or restarts the launcher process.
 */
public class LauncherApp extends ContextWrapper {
    private static final String TAG = "cyber.LauncherApp";
    private static final String UPDATE_SERVICE =
            "com.ralsadex.cyberui.launcherupdate.service.LauncherUpdateService";
    /** The actions of LauncherModel's handlers (see buildActionDispatcher) and of LoadApp. */
    private static final String[] MODEL_ACTIONS = {
            "android.net.conn.CONNECTIVITY_CHANGE",
            "com.ralsadex.cyberui.action.DEBUG",
            "com.ralsadex.cyberui.action.RELOAD",
            "com.ralsadex.cyberui.action.ModeChange",
            "android.intent.action.deviceloginsuccess",
            "package.delayscan.completed",
            Intent.ACTION_USER_UNLOCKED,
            Intent.ACTION_SCREEN_OFF,
            Intent.ACTION_SCREEN_ON,
            "com.ralsadex.walleve.a200.soundbox.exit",
            "com.ralsadex.walleve.soundbox.action",
            "android.intent.action.STR_RESUME_COMPLETED",
            "tcl.sys.intent.action.STR_RESUME_COMPLETED",
            Intent.ACTION_LOCALE_CHANGED,
            "com.ralsadex.cyberui.Template_Update",
            "androidtcl.intent.action.DOMAIN_ADDRESS_UPDATE",
            "com.ralsadex.cyberui.tabpagestate",
            Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE,
            Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE,
            "com.android.packageinstaller.PackageInstall",
    };

    private static LauncherApp sInstance;
    /** elapsedRealtime when the launcher was set up; CyberUI reports the time to the first page. */
    public static long mfirstEntryLauncherStartTime = -1;

    public IUpdateManager mUpdateManager;
    private Application mApplication;
    private LauncherModel mModel;
    private long mStartTime;
    /** The crash handler that stood before the launcher's (the crash reporter's, if any). */
    private Thread.UncaughtExceptionHandler mPreviousCrashHandler;

    private final ServiceConnection mUpdateConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mUpdateManager = IUpdateManager.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mUpdateManager = null;
        }
    };

    private LauncherApp() {
        super(null);
    }

    public static synchronized LauncherApp getInstance() {
        if (sInstance == null) {
            sInstance = new LauncherApp();
        }
        return sInstance;
    }

    /** Once per process: builds the model and registers it. */
    public synchronized void init(Application application) {
        if (mApplication != null) {
            return;
        }
        mApplication = application;
        attachBaseContext(application);
        mStartTime = SystemClock.elapsedRealtime();
        // A crash on any thread is counted and recorded, and restarts the launcher (before the
        // boot completes, or after repeated crashes, its data is reset first); the handler that
        // stood before sees it first.
        mPreviousCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new SelfUncaughtExceptionHandler(this, mPreviousCrashHandler));
        mfirstEntryLauncherStartTime = mStartTime;
        FirstEntryLauncherStartTimeUtil.firstEntryLauncherStartTime = System.currentTimeMillis();
        // The wallpaper component reads its json and its servers' URLs from these; nothing else
        // initializes it, and the home hands it its tab wallpaper action in CyberUI.onCreate.
        CA.of(WallPaperApi.class).initialize(new WallpaperParams.Builder()
                .withJsonDir(Const.LocalRes.getJsonDir())
                .withTabPapperUrl(Const.ServerUrl.GET_TAB_WALLPAPER_BACKGROND_URL)
                .withPrePaperUrl(Const.ServerUrl.GET_WALLPAPER_LIST_URL)
                .build());
        mModel = new LauncherModel(this);
        IntentFilter filter = new IntentFilter();
        for (String action : MODEL_ACTIONS) {
            filter.addAction(action);
        }
        registerReceiver(mModel, filter);
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packages.addDataScheme("package");
        registerReceiver(mModel, packages);
        // Loads the cached (or the shipped local) template in the model's worker, before the home
        // asks for it.
        mModel.initGlobalResourceInWorker(application);
    }

    public Application getApplication() {
        return mApplication;
    }

    public LauncherModel getLauncherModel() {
        return mModel;
    }

    /** The home screen hands in its callbacks and gets the model. */
    public LauncherModel setLauncher(LauncherModel.Callbacks callbacks) {
        mModel.initialize(callbacks);
        return mModel;
    }

    public void printTime(String what) {
        Logger.d(TAG, what + " at " + (SystemClock.elapsedRealtime() - mStartTime) + " ms");
    }

    public int getCrashTime() {
        return CrashUtil.getCrashTime();
    }

    public void saveCrashTime(int count) {
        CrashUtil.saveCrashTime(count);
    }

    public static int getRebootTime() {
        return RebootUtil.getRebootTime();
    }

    public static void saveRebootTime(int count) {
        RebootUtil.saveRebootTime(count);
    }

    /** Marks that the user declined the restore dialog. */
    public static void saveFlagShowRestorDialog() {
        MSystemProperties.getInstance().set("sys.cyberui.restordialog", "true");
    }

    public static void hookWebView() {
        HookWebViewUtil.hookWebView();
    }

    /** Starts the launcher update service and binds it, so the home can tell it when it resumes. */
    public void starupdateService() {
        Intent intent = new Intent().setClassName(getPackageName(), UPDATE_SERVICE);
        try {
            startService(intent);
            bindService(intent, mUpdateConnection, BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            Logger.e(TAG, Logger.getStackTraceString(e));
        }
    }

    public void kill_launcher_process() {
        Logger.i(TAG, "kill_launcher_process");
        Process.killProcess(Process.myPid());
    }

    /** Ends the process and starts the home activity again. */
    public void kill_launcher_process_and_start() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        kill_launcher_process();
    }

    public void exit_start_launcher() {
        kill_launcher_process_and_start();
    }

    public static void exit_launcher() {
        getInstance().kill_launcher_process_and_start();
    }

    public static void exit_launcher_no_start() {
        getInstance().kill_launcher_process();
    }

    public void onTrimMemory(int level) {
        Logger.d(TAG, "onTrimMemory " + level);
    }

    /** The process ends: the model stops listening, its crash handler goes and the instance is let go. */
    public void onTerminate() {
        unregisterReceiver(mModel);
        Thread.setDefaultUncaughtExceptionHandler(mPreviousCrashHandler);
        synchronized (LauncherApp.class) {
            sInstance = null;
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        Logger.d(TAG, "onConfigurationChanged " + configuration);
    }
}
