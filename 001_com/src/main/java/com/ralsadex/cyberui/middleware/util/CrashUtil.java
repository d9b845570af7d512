/*
 * Keeps a crash counter in the system property sys.cybercrashtime through MSystemProperties;
 * saveCrashTime overwrites it and getCrashTime reads it back.
 */
package com.ralsadex.cyberui.middleware.util;

import android.util.Log;

public class CrashUtil {
    public static final int CRASH_TIMES_CLEAR_DATA = 5;

    public static void saveCrashTime(int count) {
        Log.d("vicki-launcher", "saveCrashTime:" + count);
        MSystemProperties.getInstance().set("sys.cybercrashtime", String.valueOf(count));
    }

    public static int getCrashTime() {
        try {
            String count = MSystemProperties.getInstance().get("sys.cybercrashtime", "0");
            Log.d("vicki-launcher", "getCrashTime:" + count);
            // A missing property reads as "0"; a non-numeric value or any read failure also yields
            // 0.
            return Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
