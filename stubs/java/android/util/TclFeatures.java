package android.util;

import android.os.SystemProperties;

/**
 * Stand-in for the ROM's feature table (a framework class of the TV's system): a feature is the
 * system property ro.feature.NAME.
 */
public class TclFeatures {
    public static boolean hasFeature(String name) {
        return !SystemProperties.get("ro.feature." + name).isEmpty();
    }

    public static int getIntFeature(String name) {
        return SystemProperties.getInt("ro.feature." + name, 0);
    }
}
