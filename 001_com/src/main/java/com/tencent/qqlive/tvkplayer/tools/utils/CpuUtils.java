package com.tencent.qqlive.tvkplayer.tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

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

    // What the reports send of the device. A TV box has no SIM, and an identifier the system
    // keeps from the app (no permission) is sent empty.

    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String operatorPart(Context context, int from, int to) {
        TelephonyManager tm = telephony(context);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null || op.length() < to ? "" : op.substring(from, to);
    }

    /** The SIM's country code, 0 without one. */
    public static int getMcc(Context context) {
        return FileUtils2.parseInt(operatorPart(context, 0, 3), 0);
    }

    /** The SIM's network code, 0 without one. */
    public static int getMnc(Context context) {
        TelephonyManager tm = telephony(context);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null || op.length() < 4 ? 0 : FileUtils2.parseInt(op.substring(3), 0);
    }

    private static WifiInfo wifi(Context context) {
        try {
            WifiManager wm = context == null ? null
                    : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        WifiInfo info = wifi(context);
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    public static String getSsid(Context context) {
        WifiInfo info = wifi(context);
        String ssid = info == null ? null : info.getSSID();
        return ssid == null ? "" : ssid;
    }

    public static String getBssid(Context context) {
        WifiInfo info = wifi(context);
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    /** The guid the host app gave at init. */
    public static String getGuid(Context context) {
        return TVKCommParams.getStaGuid();
    }

    public static String getAppVersion(Context context) {
        return AppBaseInfo.getAppVersion();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName() {
        Context context = TVKCommParams.getApplicationContext();
        return context == null ? "" : context.getPackageName();
    }

    /** The app that hosts the player. */
    public static String getThirdApp(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** The host app's market: its channel of the SDK's settings, 0 when it names none. */
    public static int getChannelId(Context context) {
        return FileUtils2.parseInt(AppBaseInfo.getSdtFrom(), 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 1 connected, 0 not. */
    public static int getNetworkState(Context context) {
        return isNetworkAvailable(context) ? 1 : 0;
    }

    /** The mobile network's generation (2, 3, 4 or 5), 0 on another network or an unknown subtype. */
    public static int getMobileNetworkClass(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 0;
        }
    }

    private static DisplayMetrics metrics(Context context) {
        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm == null ? 0 : dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm == null ? 0 : dm.heightPixels;
    }

    /**
     * The device's CPU family, as the module server numbers it: 2 MIPS, 3 ARMv5 (armeabi), 6 ARMv7
     * (armeabi-v7a), 7 x86, 8 64-bit ARM, 1 any other.
     */
    public static int getCpuArch() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        switch (abi) {
            case "mips":
                return 2;
            case "armeabi":
                return 3;
            case "armeabi-v7a":
                return 6;
            case "x86":
            case "x86_64":
                return 7;
            case "arm64-v8a":
                return 8;
            default:
                return 1;
        }
    }

    /** The highest frequency of the first CPU core in kHz, or 0 when the system does not tell it. */
    public static long getCpuFreq() {
        try (java.io.BufferedReader reader = new java.io.BufferedReader(
                new java.io.FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
