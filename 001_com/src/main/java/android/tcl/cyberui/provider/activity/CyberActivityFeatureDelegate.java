/*
 * Turns activity lifecycle and input events into enable or disable calls on one process-wide
 * ScreenSaver: resume, gaining focus and user interaction ask to enable it, pause disables it, and
 * every request is forced to false when the activity does not support the screen saver.
 */
package android.tcl.cyberui.provider.activity;

import android.app.Activity;
import android.tcl.cyberui.provider.launcher.LauncherFeatureCompat;
import android.tcl.cyberui.provider.launcher.ScreenSaver;

/**
 * Get Activity's lifecycle and feed to ScreenSaver
 */

public class CyberActivityFeatureDelegate {
    /**
     * Static, so it is shared by every delegate in the process; events that arrive while it is
     * null are dropped, so it has to be set before activities start reporting.
     */
    private static ScreenSaver sScreenSaver;

    private LauncherFeatureCompat mFeature;

    /**
     * must be an instance of {@link LauncherFeatureCompat}, or the CyberActivityFeatureDelegate
     * will not work.
     */
    public CyberActivityFeatureDelegate(Activity activity) {
        if (activity instanceof LauncherFeatureCompat) {
            this.mFeature = (LauncherFeatureCompat) activity;
        }
    }

    public static void setScreenSaver(ScreenSaver screenSaver) {
        sScreenSaver = screenSaver;
    }

    public static ScreenSaver getScreenSaver() {
        return sScreenSaver;
    }

    public void onResume() {
        updateScreenSaverEnable(true);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            updateScreenSaverEnable(true);
        }
    }

    public void onUserInteraction() {
        updateScreenSaverEnable(true);
    }

    public void onPause() {
        updateScreenSaverEnable(false);
    }

    private void updateScreenSaverEnable(boolean viewIdleEnable) {
        // Covers both an activity that is not a LauncherFeatureCompat and one that reports no
        // support.
        if (!isSupportScreenSaver()) {
            viewIdleEnable = false;
        }
        if (sScreenSaver != null) {
            sScreenSaver.setEnable(viewIdleEnable);
        }
    }

    public void onDestroy() {
        // After this, isSupportScreenSaver returns false, so any later event disables the screen
        // saver.
        mFeature = null;
    }

    public boolean isSupportScreenSaver() {
        if (mFeature == null) {
            return false;
        }
        return mFeature.isSupportScreenSaver();
    }
}
