/*
 * On the main-resume broadcast, decides whether this process should end itself. tryKillSubject
 * runs on CyberService.sWorker when that exists, otherwise directly in onReceive. It proceeds only
 * when CyberService.runnableTaskCount is zero or below, reads memory info through MemoryUtil, and
 * kills its own process when apptotalpss exceeds MEM_THRESHOLD and PackageUtil reports
 * MainActivity resumed.
 */
package com.ralsadex.cyberui.data.manager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.middleware.util.MemoryUtil;
import com.ralsadex.cyberui.middleware.util.PackageUtil;

public class CyberServiceSoftReceiver extends BroadcastReceiver {
    private String TAG = CyberServiceSoftReceiver.class.getSimpleName();
    /**
     * Compared directly with apptotalpss, so it is in whatever unit MemoryUtil reports.
     */
    private final int MEM_THRESHOLD = 100;

    @Override
    public void onReceive(Context context, final Intent intent) {
        Log.v(TAG, "mIntent: " + intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Every other action is ignored.
        if("com.ralsadex.cyberui.main_onresume".equals(action)) {
            if (CyberService.sWorker != null) {
                CyberService.sWorker.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG,"tryKillSubject by CyberService.sWorker");
                        tryKillSubject();
                    }
                });
            } else {
                Log.v(TAG,"tryKillSubject by Subject");
                tryKillSubject();
            }
        }
    }

    private void tryKillSubject() {
        Log.v(TAG, "runnableTaskCount: " + CyberService.runnableTaskCount);
        // A positive count of pending tasks skips the whole check and keeps the process alive.
        if (CyberService.runnableTaskCount <= 0) {
            try {
                MemoryUtil.UserMemoryInfo systemfreememinfo = MemoryUtil.getRunningMemory(LauncherApp.getInstance().getApplicationContext());
                // A null memory result skips the kill.
                if (systemfreememinfo != null) {
                    Log.v(TAG, "systemfreememinfo: " + systemfreememinfo.systemavailmem + ", apptotalpss: " + systemfreememinfo.apptotalpss);

                    if (systemfreememinfo.apptotalpss > MEM_THRESHOLD) {
                        ComponentName cm = new ComponentName("com.ralsadex.cyberui", "com.ralsadex.cyberui.MainActivity");
                        boolean isTopApp = PackageUtil.isAppResumed(new ComponentName[]{cm});
                        if (isTopApp) {
                            int cyberuiPID = android.os.Process.myPid();
                            Log.v(TAG,"mem > "+MEM_THRESHOLD+", not top, killself pid = "+cyberuiPID);
                            android.os.Process.killProcess(cyberuiPID);
                        }
                    }
                }

            } catch (Exception e) {
                Log.v(TAG,"tryKillSubject, Exception: "+e.toString());
                e.printStackTrace();
            }
        }

    }

}
