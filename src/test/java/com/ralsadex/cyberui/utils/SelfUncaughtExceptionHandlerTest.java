/*
 * Runs the startup setup, broadcasts boot completed and pumps the main looper until a system
 * property reads "true" or 30 seconds pass. It then lets a thread die with an uncaught exception
 * and checks the crash count, the error file's text, the next started activity and that the
 * process was killed.
 */
package com.ralsadex.cyberui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.MainActivity;
import com.ralsadex.cyberui.RecoverActivity;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowProcess;

/**
 * Once the TV has booted, a crash on one of the launcher's threads is counted and written to
 * its error file, and the launcher starts again in a new process.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SelfUncaughtExceptionHandlerTest {

    @Test
    public void aCrashAfterTheBootIsRecordedAndRestartsTheLauncher() throws Exception {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The main looper is idled every 50 ms until the property is set. The deadline stops the
        // test from hanging if it never is, and in that case the assertions below report the
        // failure.
        for (long end = System.currentTimeMillis() + 30000;
                !"true".equals(MSystemProperties.getInstance().get("sys.is_boot_complated", "")) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("broken");
        }, "worker");
        worker.start();
        // The uncaught handler runs on the worker thread before that thread ends, so join makes
        // sure recording and restart have happened before the assertions.
        worker.join();

        assertEquals(1, LauncherApp.getInstance().getCrashTime());
        // The error file's path is the cache directory's path with ERROR_FILE appended. The
        // assertion message prints the file's whole text when the check fails.
        String errors = RecoverActivity.readFileByLines(app.getCacheDir().getPath() + RecoverActivity.ERROR_FILE);
        assertTrue(errors, errors.contains("CrashTime is 1") && errors.contains("IllegalStateException: broken"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
