/*
 * Repeatedly force-stops the configured processes, each only while PackageUtil.isTopPackage() is
 * true, until one pass stops them all or a configured time window runs out. checkNeedKilledProcess
 * records a start time and a duration, then schedules a recurring task through ThreadUtils. It
 * keeps the returned future in a volatile field so the task can cancel later runs itself. Each run
 * reads the process list from CloudConfigUtils again.
 */
package com.ralsadex.cyberui.utils;

import android.os.SystemClock;

import com.ralsadex.cyberui.middleware.AppUtils;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONArray;

public class ProcessKillUtil {
    private static final String TAG = ProcessKillUtil.class.getSimpleName();

    /**
     * Written by the scheduling call and read by the task; the task's null checks cover a run that
     * starts before this assignment completes.
     */
    private volatile ScheduledFuture scheduledFuture;

    public ProcessKillUtil() {
    }


    public void checkNeedKilledProcess() {
        long startTime = SystemClock.elapsedRealtime();
        long durationTime = CloudConfigUtils.getKillBackgroundAppDuration();
        scheduledFuture = ThreadUtils.ScheduledFuture(new NamedRunnable("kill-process") {
            @Override
            protected void execute() {
                List<String> needKilled = new ArrayList<>();
                JSONArray startupProcess = CloudConfigUtils.getStartUpForceStopProcess();
                // A missing list returns without cancelling, so runs keep coming and the timeout
                // check below is not reached.
                if (startupProcess == null) {
                    return;
                }
                // Compared against elapsedRealtime, so the duration is in milliseconds: with a
                // duration of 5000, a run at 5300 ms after the start cancels the future and does
                // nothing else.
                if ((SystemClock.elapsedRealtime() - startTime) > durationTime) {
                    if (scheduledFuture != null) {
                        scheduledFuture.cancel(false);
                    }
                    Logger.d(TAG, "kill process timeout");
                    return;
                }
                for (int i = 0; i < startupProcess.length(); i++) {
                    try {
                        if (startupProcess.get(i) instanceof String) {
                            String process = (String) startupProcess.get(i);
                            boolean isRunning = AppUtils.isProcessIsRunning(ContextUtil.getContext(), process);
                            Logger.d(TAG, "is process running: " + process + "  " + isRunning + "  isLauncherForeGround: " + PackageUtil.isTopPackage());
                            if (isRunning && PackageUtil.isTopPackage()) {
                                Logger.d(TAG, "killed process " + process);

                                AppUtils.forceStopProcess(process);
                                needKilled.add(process);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // needKilled is local to one run, so the schedule stops only if every entry was a
                // string naming a running process stopped in this same pass; with 3 entries and 2
                // stopped, runs continue until the timeout.
                if (needKilled.size() == startupProcess.length() && scheduledFuture != null) {
                    scheduledFuture.cancel(false);
                }
            }
        }, 0, 300);
    }
}
