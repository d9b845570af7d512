package com.ralsadex.soundboxlibrary;

import com.ralsadex.soundboxlibrary.utils.ComUtils;

/**
 * The smart soundbox library's entry: what the system offers for the screenless (soundbox) mode.
 */
public class SoundBox {

    /**
     * Whether the system has its own screenless mode (feature INT_POWER_CUSTOM_SCREENLESS_SUPPORT
     * is 1).
     */
    public static boolean isSystemSupportCustomScreenlessMode() {
        return ComUtils.isCustomScreenlessModeSupport();
    }
}
