package com.ralsadex.deviceinfo;

import android.os.Build;
import android.os.SystemProperties;

/**
 * Stand-in for the TV's device-info service (a device service that can't be had here): answers
 * from the device's build values and its ro.sita.* configuration properties.
 */
public class TDeviceInfo {
    private static final TDeviceInfo INSTANCE = new TDeviceInfo();

    public static TDeviceInfo getInstance() {
        return INSTANCE;
    }

    public int getProjectID() {
        return SystemProperties.getInt("ro.sita.projectid", 0);
    }

    public String getClientType(int projectId) {
        return SystemProperties.get("ro.sita.clienttype", Build.MODEL);
    }

    public String getModelName(int projectId) {
        return Build.MODEL;
    }

    public String getDeviceID() {
        return SystemProperties.get("ro.serialno", Build.UNKNOWN);
    }

    public String getSoftwareVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    /** 0 when the project has no 3D panel. */
    public int get3DStatus(int projectId) {
        return SystemProperties.getInt("ro.sita.3d", 0);
    }

    public String getHardwareVersion() {
        return Build.HARDWARE;
    }
}
