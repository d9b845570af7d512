package com.ralsadex.cyberui.start;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The host's memory report, which Robolectric's ActivityManager doesn't give:
 * getProcessMemoryInfo reports for each process asked for the memory that it holds (its PSS), as
 * the start's "memory" line or a test sets it; 0 until then.
 */
@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {
    /** The memory that the app's process holds (PSS), in kB. */
    public static int pssKb;

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].dalvikPss = pssKb;
        }
        return infos;
    }
}
