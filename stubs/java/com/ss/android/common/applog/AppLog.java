package com.ss.android.common.applog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the ByteDance AppLog (analytics and device registration, which can't be had
 * here): the device and install ids are made on this device, once a process, and nothing is
 * reported.
 */
public final class AppLog {
    private static String deviceId;
    private static String installId;

    private AppLog() {
    }

    public static synchronized String getServerDeviceId() {
        if (deviceId == null) {
            deviceId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000000L));
        }
        return deviceId;
    }

    public static synchronized String getInstallId() {
        if (installId == null) {
            installId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 100000000000L));
        }
        return installId;
    }

    /** The event goes to the log only. */
    public static void onEventV3(String event, JSONObject params) {
        Log.d("AppLog", event + " " + params);
    }

    /** No custom version is set. */
    public static String getCustomVersion() {
        return null;
    }

    /** The headers sent with reports: device and install id, platform. */
    public static JSONObject getHeaderCopy() {
        JSONObject header = new JSONObject();
        try {
            header.put("device_id", getServerDeviceId());
            header.put("install_id", getInstallId());
            header.put("device_platform", "android");
            header.put("os_version", Build.VERSION.RELEASE);
        } catch (Exception ignored) {
            // no number is put
        }
        return header;
    }

    public static String getVersion(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return info.versionName;
    }

    public static String getSigHash(Context context) {
        return "";
    }

    public static String getRomInfo() {
        return Build.DISPLAY;
    }
}
