package com.ralsadex.factory;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;

/**
 * Stand-in for the TV's factory service (a device service that can't be had here): answers from
 * the device's build values and its ro.sita.* configuration properties.
 */
public class FactoryManager {
    private static FactoryManager sInstance;

    public static synchronized FactoryManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FactoryManager();
        }
        return sInstance;
    }

    public String doGetProjectName() {
        return Build.MODEL;
    }

    /** A factory attribute by number, e.g. 47 the hotel mode; 0 when the device sets none. */
    public int doGetAttribute(int id) {
        return SystemProperties.getInt("ro.sita.factory.attr." + id, 0);
    }

    public boolean doGetPVRStatus() {
        return SystemProperties.getBoolean("ro.sita.factory.pvr", false);
    }
}
