package com.ralsadex.cyberui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.Button;

import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The recovery screen after repeated crashes offers a factory restore or a restart; the
 * restart clears the crash count and starts the home again in a new process; the restore opens
 * the system's manual update for a factory reset when the update app is missing, and uploads the
 * saved error log, which the launcher's server takes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecoverActivityTest {

    @Test
    public void cancelRestartsTheHomeAndRestoreAsksForAFactoryReset() throws InterruptedException {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        LauncherApp.getInstance().saveCrashTime(6);
        Robolectric.buildActivity(RecoverActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((Button) dialog.findViewById(R.id.button2)).performClick();
        assertEquals(0, LauncherApp.getInstance().getCrashTime());
        assertEquals("true", MSystemProperties.getInstance().get("sys.cyberui.restordialog", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        Robolectric.buildActivity(RecoverActivity.class).setup();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.button1)).performClick();
        Intent restore = shadowOf(app).getNextStartedActivity();
        assertEquals("android.tcl.mtk.MaualUpdate", restore.getAction());
        assertEquals(1, restore.getIntExtra("ACTIONTYPE", 0));
        for (long end = System.currentTimeMillis() + 30000; !uploaded() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(uploaded());
    }

    /** The upload's answer came (the app logs a failed one as "onerror"). */
    private static boolean uploaded() {
        return ShadowLog.getLogsForTag("report-launcher").stream().anyMatch(log -> log.msg.startsWith("result "));
    }
}
