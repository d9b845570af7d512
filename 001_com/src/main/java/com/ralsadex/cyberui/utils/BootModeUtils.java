/*
 * Reads and sets a system property that marks whether the boot default mode is still usable.
 */
package com.ralsadex.cyberui.utils;

import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.util.MSystemProperties;

public class BootModeUtils {

    private static final String BOOT_DEFAULT_MODE_USEFUL = "sys.boot_default_mode_useful";
    private static final String BOOT_DEFAULT_MODE_LOCKED = "false";

    public static void lockBootDefaultMode() {
        MSystemProperties.getInstance().set(BOOT_DEFAULT_MODE_USEFUL, BOOT_DEFAULT_MODE_LOCKED);
    }

    public static boolean isBootDefaultModeUseful() {
        // An unset property reads as "" here, so it counts as useful. Only the exact value
        // "false", which lockBootDefaultMode writes, makes this return false.
        return !TextUtils.equals(MSystemProperties.getInstance().get(BOOT_DEFAULT_MODE_USEFUL, ""), BOOT_DEFAULT_MODE_LOCKED);
    }

}
