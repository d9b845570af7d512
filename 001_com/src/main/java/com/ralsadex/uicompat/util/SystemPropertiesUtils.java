package com.ralsadex.uicompat.util;

import android.os.SystemProperties;

/** The system properties, as the widgets read them. */
public class SystemPropertiesUtils {
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }
}
