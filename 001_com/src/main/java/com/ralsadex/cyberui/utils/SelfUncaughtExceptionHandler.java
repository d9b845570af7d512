/*
 * Handles uncaught exceptions for the whole app by logging, reporting, recording and restarting.
 * It forwards each crash to a wrapped handler, optionally opens a crash screen in debug builds,
 * and optionally shows an error toast with a sound. handleException then increments a persisted
 * crash counter and appends a device-info header plus stack trace to an error file kept near 1
 * MiB. When the count reaches 5 or boot is not marked complete, data() resets app state. After a
 * one-second pause it either starts the TV activity and kills the process, or asks launcherApp to
 * restart itself.
 */
package com.ralsadex.cyberui.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.tclwidget.TCLToast;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.RecoverActivity;
import com.ralsadex.cyberui.crash.CrashHandleActivity;
import com.ralsadex.cyberui.crash.CrashInfo;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.userdata.collecttion.ReportInfo;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeoutException;

public class SelfUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = SelfUncaughtExceptionHandler.class.getSimpleName();
    /**
     * Only the exact value "true" enables the toast and the extra 3-second wait in
     * uncaughtException; any other value, or a read failure, disables it.
     */
    public final String PRORPERTY_SHOW_ERROR_TOAST = "persist.sys.showerror";
    /**
     * May be null. It is called before this class's own handling, so its reporting runs before the
     * process is killed.
     */
    private final Thread.UncaughtExceptionHandler buglyExceptionHandler;
    private final LauncherApp launcherApp;

    public SelfUncaughtExceptionHandler(LauncherApp launcherApp, Thread.UncaughtExceptionHandler buglyExceptionHandler) {
        this.launcherApp = launcherApp;
        this.buglyExceptionHandler = buglyExceptionHandler;
        Log.d(TAG, "handler: " + buglyExceptionHandler);
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable e) {
        Log.d(TAG, "uncaughtException==>");
        e.printStackTrace();
        if (thread != null && !TextUtils.isEmpty(thread.getName())) {
            // A TimeoutException from the finalizer watchdog thread on API 22 returns early: it is
            // not forwarded, not written to the error file, and does not restart the process.
            if ("FinalizerWatchdogDaemon".equals(thread.getName()) && e instanceof TimeoutException
                    && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                Log.d(TAG, "caught FinalizerWatchdogDaemon TimeOut");
                return;
            }
        }
        if (buglyExceptionHandler != null) {
            buglyExceptionHandler.uncaughtException(thread, e);
        }

        // In debug builds the crash info is handed to CrashHandleActivity together with an intent
        // naming this package's MainActivity.
        if (ContextUtil.isDebug()) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(launcherApp.getPackageName(), "com.ralsadex.cyberui.MainActivity"));
            CrashHandleActivity.logError(ContextUtil.getContext(), CrashInfo.convertCrashInfo(e, ""), intent);
        }

        if (getPropShowErrorToast()) {
            // The toast is shown from an IO pool thread. Looper.prepare gives that thread the
            // Looper a toast needs, and Looper.loop then keeps the thread serving it.
            ThreadUtils.post2IoThreadPool(new NamedRunnable("ERROR_TIP") {
                @Override
                protected void execute() {
                    Looper.prepare();
                    TCLToast toast = TCLToast.makeText(ContextUtil.getContext(), "T-UI has error to force stop.", 1);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    TCLSoundUtils.playSound(ContextUtil.getContext(), 10);
                    Log.d(TAG, "Toast.makeText==>");
                    Looper.loop();

                }
            });

            // Blocks the crashing thread for 3 seconds so the toast can appear before
            // handleException ends the process.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        handleException(e);
    }

    private boolean getPropShowErrorToast() {
        try {
            String flag = MSystemProperties.getInstance().get(PRORPERTY_SHOW_ERROR_TOAST, "");
            Log.d("app-launcher", "getPropShowErrorToast:" + flag);
            if ("true".equals(flag)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void handleException(Throwable ex) {
        // Declared outside the try so the finally block can read it. If getCrashTime throws, it
        // stays 0 and only the boot property can trigger data().
        int sCrashTime = 0;
        try {
            // Example: a stored count of 4 becomes 5 and is saved, so the finally block calls
            // data(), which resets the count to 0.
            sCrashTime = launcherApp.getCrashTime();
            sCrashTime++;
            Log.v("app-launcher", "crashTime " + sCrashTime);
            launcherApp.saveCrashTime(sCrashTime);

            String cachePath = launcherApp.getCacheDir().getPath();
            // The name is appended directly to the cache directory path string.
            File oldErrFile = new File(cachePath + "error.txt");
            if (!oldErrFile.exists()) {
                oldErrFile.createNewFile();
            }

            appendErrorFile(ex, oldErrFile);
        } catch (Exception e2) {
            // If counting or writing the log fails, all data is cleared as a fallback.
            e2.printStackTrace();
            RecoverActivity.clearAllData();
        } finally {
            // Runs whether or not logging succeeded. A missing property reads as "false", which
            // also triggers data().
            String isComplated = MSystemProperties.getInstance().get("sys.is_boot_complated", "false");
            if (sCrashTime >= 5 || "false".equals(isComplated)) {
                data(ex);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e5) {
                e5.printStackTrace();
            }
            kill_launcher_process_and_startByCrash();
        }
    }

    /**
     * Chooses the restart path from the boot property. The local isComplated is true when the
     * property is "false" or unset, and that case starts the TV activity; any other value uses
     * launcherApp's own restart.
     */
    public void kill_launcher_process_and_startByCrash() {
        boolean isComplated = "false".equals(MSystemProperties.getInstance().get("sys.is_boot_complated", "false"));
        if (isComplated) {
            Log.v(TAG, "isComplated false so  kill_launcher_process_and_startTv");
            kill_launcher_process_and_startTv();
        } else {
            Log.v(TAG, "isComplated true so  kill_launcher_process_and_start");
            launcherApp.kill_launcher_process_and_start();
        }
    }


    public void kill_launcher_process_and_startTv() {
        // Resets the reboot counter and flushes buffered report data before leaving. An Exception
        // in these steps is swallowed, so the process kill below still runs.
        try {
            LauncherApp.saveRebootTime(0);
            ReportInfo.getInstance(ContextUtil.getContext()).forceWriteBuffer();
            Intent intent = new Intent("android.intent.action.TV");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            ContextUtil.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * Resets state after repeated crashes or a crash during boot: clears data, marks no update
     * needed, zeroes the crash count so counting starts over, and sets launcher type 0.
     */
    private void data(Throwable ex) {
        RecoverActivity.clearAllData();
        MSystemProperties.getInstance().set("sys.cyberui.is_need_update", "false");
        LauncherApp.getInstance().saveCrashTime(0);
        CurrentLauncherUtils.INSTANCE.setLauncherType(ContextUtil.getApplication().getContentResolver(), 0);
        try{
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            String stackTrace = sw.toString();
            // A stack trace mentioning android.database.sqlite also deletes this package's
            // databases directory, so the databases are rebuilt on the next start.
            if(stackTrace!=null && stackTrace.contains("android.database.sqlite")){
                FileUtils.deleteFile(new File("/data/data/"+launcherApp.getPackageName()+"/databases"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void appendErrorFile(Throwable ex, File oldErrFile) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        // A file larger than 1048576 bytes is deleted and recreated empty before appending. If
        // recreation fails, nothing is written for this crash.
        if (oldErrFile.length() > 1024 * 1024) {
              String path = oldErrFile.getAbsolutePath();
              FileUtils.deleteFile(oldErrFile);
              File file = new File(path);
              try {
                   file.createNewFile();
              } catch (IOException e) {
                   e.printStackTrace();
                   return;
              }
              oldErrFile = file;
          }
        StringBuilder sbStr = new StringBuilder();
        // The crash count is read again from launcherApp after handleException has already saved
        // the incremented value.
        sbStr.append("CrashTime is " + launcherApp.getCrashTime() + "\n");
        sbStr.append("RebootTime is " + LauncherApp.getRebootTime() + "\n");
        sbStr.append("DeviceNum is " + PlatformInfo.getInstance().dnum + "\n");
        sbStr.append("DeviceID is " + PlatformInfo.getInstance().device_id + "\n");
        sbStr.append("ClientType is " + PlatformInfo.getInstance().client_type + "\n");
        sbStr.append("AppVersion is " + PlatformInfo.getInstance().app_version + "\n");
        sbStr.append("VersionName is " + PlatformInfo.getInstance().version_name + "\n");
        sbStr.append("SystemVerion is " + PlatformInfo.getInstance().sys_version + "\n");
        sbStr.append("--------------------------------------------------------\n");
        sbStr.append(sw.toString());
        appendFile(oldErrFile.getAbsolutePath(), sbStr.toString());
        Log.v("app-launcher", sbStr.toString());
    }

    /**
     * Opens the file in append mode and closes the writer on every path. An IOException is only
     * printed; any other Throwable is rethrown after closing.
     */
    private void appendFile(String filePath, String content) {
        FileWriter fileWirter = null;
        try {
            fileWirter = new FileWriter(filePath, true);
            fileWirter.write(content);
            if (fileWirter != null) {
                try {
                    fileWirter.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (fileWirter != null) {
                try {
                    fileWirter.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fileWirter != null) {
                try {
                    fileWirter.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            throw th;
        }
    }
}
