package com.tencent.adcore.utility;

/** Stand-in for the ad SDK's core settings (the ad SDK can't be had): a TV app, on the default domain. */
public class AdCoreSetting {
    public enum APP {
        PHONE, TV
    }

    /** Empty: the ad hosts keep their default domain. */
    public static String CLIENT_DOMAIN = "";

    public static APP getApp() {
        return APP.TV;
    }
}
