/*
 * Holds fixed SDK identity values, plus the caller's package name and version code, which init
 * stores in static fields that the whole process shares.
 */
package com.ralsadex.upgrade.sdk.core.internal;

public class SDKConst {

    //header 信息
    private static String callerPkg;

    public static long getCallerVersion() {
        return callerVersion;
    }

    private static long callerVersion;

    /**
     * SDK包名
     */
    public static String getSDKPkg() {
        return "com.ralsadex.upgrade.sdk";
    }

    /**
     * SDK名称
     */
    public static String getSDKName() {
        return "app_upgrade_sdk";
    }

    /**
     * SDK版本号
     */
    public static long getSDKVersionCode() {
        return 101L;
    }

    /**
     * SDK版本名称
     */
    public static String getSDKVersionName() {
        return "1.01";
    }

    /**
     * 调用者包名
     */
    public static String getCallerPkg() {
        return callerPkg;
    }

    /**
     * These setters are package-private, and AppUpgradeApiImpl.init sets both values, so before
     * init the getters return null and 0.
     */
    static void setCallerPkg(String callerPkg) {
        SDKConst.callerPkg = callerPkg;
    }

    static void setCallerVersion(long callerVersion) {
        SDKConst.callerVersion = callerVersion;
    }

    /**
     * 事务头的版本代码
     */
    public static long getHeaderVersionCode() {
        return 1;
    }
}
