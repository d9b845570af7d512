/*
 * Screen saver fallback that schedules a broadcast after an idle delay read from the
 * persist.sys.screensavertime property. startScreenSaver re-reads the delay, cancels any pending
 * task and schedules a new one on a single background thread, while stopScreenSaver only cancels.
 * When the task fires, it sends the screensaver broadcast only if this app's package is on top.
 */
package com.ralsadex.cyberui.middleware.screensaver;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.PackageUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LocalScreenSaver implements IScreenSaver{

    private static final String TAG = "LocalScreenSaver";

    private static final String SCREENSAVER_SHOW_ACTION = "com.android.alarm.NOEVENT_ENTER_SCREENSAVER";

    private static final String SCREENSAVER_PROPERTY = "persist.sys.screensavertime";

    /**
     * Static, so the last parsed delay is shared across instances and kept when the property later
     * becomes empty or unparsable; a zero or negative value disables scheduling.
     */
    private static long mScreenSaveStartTime;

    private ScheduledFuture mLastScheduledFuture;

    /**
     * A single worker thread, so scheduled tasks never run at the same time.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();

    private void getScreenStartTime() {
        String screensavertime = MSystemProperties.getInstance().get(SCREENSAVER_PROPERTY, "");
        Logger.i(TAG, "screenStartTime:" + screensavertime);
        if (!TextUtils.isEmpty(screensavertime)) {
            try {
                // Read as milliseconds by the schedule call; for example "600000" fires after ten
                // minutes.
                mScreenSaveStartTime = Long.valueOf(screensavertime);
            } catch (Exception e) {
                Logger.w(TAG, e.getMessage());
            }
        }
    }

    private void cancelLastRunnable(){
        if (mLastScheduledFuture != null){
            // Interrupts the task if it is already running.
            mLastScheduledFuture.cancel(true);
            mLastScheduledFuture = null;
        }
    }

    @Override
    public void startScreenSaver() {
        Logger.v(TAG, "startScreenSaver");
        getScreenStartTime();
        cancelLastRunnable();
        if (mScreenSaveStartTime > 0) {
            mLastScheduledFuture =
                    mExecutorService.schedule(new StartScreenSaverRunnable(), mScreenSaveStartTime, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void stopScreenSaver() {
        Logger.v(TAG, "stopScreenSaver");
        cancelLastRunnable();
    }

    class StartScreenSaverRunnable implements Runnable {

        @Override
        public void run() {
            String topPkg = PackageUtil.getTopPackage(ContextUtil.getContext());
            Log.i(TAG, "StartScreenSaverRunnable topPkg:" + topPkg);
            // Skipped when another package is on top, so the broadcast goes out only while this
            // app is in front.
            if (ContextUtil.getContext().getPackageName().equalsIgnoreCase(topPkg)) {
                Intent intent = new Intent();
                intent.setAction(SCREENSAVER_SHOW_ACTION);
                // Includes stopped packages, so receivers in apps that have not been started can
                // still get the broadcast.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // hidden Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND
                    intent.addFlags(0x01000000);
                }
                ContextUtil.getContext().sendBroadcast(intent);
                // Refreshes the delay for the next start; it does not schedule another broadcast.
                getScreenStartTime();
            }
        }
    }
}
