package com.ralsadex.cyberui.middleware.util;

/**
 * How often the launcher has restarted itself, kept like the crash count in a system property
 * without the persist. prefix, so a reboot of the device resets it.
 */
public class RebootUtil {
    private static final String KEY = "sys.cyberui.reboottime";

    public static void saveRebootTime(int count) {
        MSystemProperties.getInstance().set(KEY, String.valueOf(count));
    }

    public static int getRebootTime() {
        try {
            return Integer.parseInt(MSystemProperties.getInstance().get(KEY, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
