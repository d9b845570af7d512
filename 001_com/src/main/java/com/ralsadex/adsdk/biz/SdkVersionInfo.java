/*
 * Reports the SDK version code, version name and package name as fixed strings through static
 * getters.
 */
package com.ralsadex.adsdk.biz;

public class SdkVersionInfo {

    /**
     * Concatenating with "" turns the number into a String when the class initialises; code and
     * name hold the same value.
     */
    private static final String SDK_VERSION_CODE = "" + 4098;
    private static final String SDK_VERSION_NAME = "" + 4098;

    public static final String SDK_PACKAGE_NAME = "com.ralsadex.adsdk";

    public static String getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public static String getSDKPackageName() {
        return SDK_PACKAGE_NAME;
    }
}
