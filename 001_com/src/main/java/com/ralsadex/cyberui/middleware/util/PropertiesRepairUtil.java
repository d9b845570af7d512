package com.ralsadex.cyberui.middleware.util;

/**
 * Property names that older systems could not hold: before Android 8 a property name had at most
 * 31 characters, so a longer key was kept under its first 31 characters. MSystemProperties reads
 * that old key when the full one is empty.
 */
public class PropertiesRepairUtil {
    private static final int OLD_PROP_NAME_MAX = 31;

    /** True for a key that an older system kept under another name. */
    public static boolean checkList(String key) {
        return key != null && key.length() > OLD_PROP_NAME_MAX;
    }

    public static String getOldKey(String key) {
        return key.substring(0, OLD_PROP_NAME_MAX);
    }
}
