package com.tencent.qqlive.tvkplayer.tools.baseinfo;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Who the player is and for which app it plays: versions, platform id, business and scene, as
 * sent with the video-info request and the reports.
 */
public class AppBaseInfo {
    private static final String SDK_VERSION = "1.0.0";
    private static final String PLATFORM = "10303";
    private static String subModel = "";
    private static String qua = "";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getPlayerVersion() {
        return SDK_VERSION;
    }

    /** The numeric platform id of this player build. */
    public static String getPlatform() {
        return PLATFORM;
    }

    public static String getSdtFrom() {
        return "v5000";
    }

    public static String getBizType() {
        return "";
    }

    public static String getBiz() {
        return "";
    }

    public static int getServiceType() {
        return 0;
    }

    public static int getScene() {
        return 0;
    }

    public static String getSceneId() {
        return "0";
    }

    public static String getAppId() {
        return TVKCommParams.getAppKey();
    }

    public static String getAuthKey() {
        return TVKCommParams.getAppKey();
    }

    /** The host app's version name, or "" before init. */
    public static String getAppVersion() {
        Context context = TVKCommParams.getApplicationContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSubModel() {
        return subModel;
    }

    public static void setSubModel(String value) {
        subModel = value == null ? "" : value;
    }

    public static String getQua() {
        return qua;
    }

    public static void setQua(String value) {
        qua = value == null ? "" : value;
    }
}
