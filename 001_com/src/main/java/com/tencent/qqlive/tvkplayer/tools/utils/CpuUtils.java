package com.tencent.qqlive.tvkplayer.tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;

/** What the player needs to know of the device. */
public class CpuUtils {
    /** A rough grade of the CPU by its number of cores: 1 (one core) to 6 (eight or more). */
    public static int getCpuLevel() {
        int cores = Runtime.getRuntime().availableProcessors();
        if (cores >= 8) {
            return 6;
        }
        if (cores >= 4) {
            return 4;
        }
        return cores >= 2 ? 2 : 1;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 1 wired, 2 Wi-Fi, 3 mobile, 0 none or unknown. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                return 3;
            default:
                return 0;
        }
    }

    public static boolean isMobileNetwork(Context context) {
        return getNetworkType(context) == 3;
    }

    /** The carrier's user plan is sent only on a mobile network. */
    public static boolean isUpcEnabled(Context context) {
        return isMobileNetwork(context);
    }

    /** The request mode of a TV box. */
    public static int getMode() {
        return 0;
    }

    public static String getAuthKey(Context context) {
        return AppBaseInfo.getAuthKey();
    }
}
