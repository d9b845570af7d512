package com.tencent.beacon.upload;

/** Stand-in for the Beacon SDK's upload switches, which can't be had here. */
public class UploadStrategy {
    public static boolean DEFAULT_CC_ENABLE = true;
    public static boolean DEFAULT_SENSOR_ENABLE = true;
}
