/*
 * Static helpers only, with no state of their own. Each call asks the system services through
 * ContextUtil's context afresh. The network type maps to a generation constant (getSimNetStatus),
 * and getMobileModeDrawable turns that constant into an icon. A CDMA dBm value becomes a level 0
 * to 4, and getMobileSignalLevDrawable turns that level into a signal icon.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.status.R;

/**
 * The TV's network and SIM state for the status bar: the connection type, whether a SIM is ready
 * and its data connected, and the icons of the mobile network's mode and signal level.
 */
public class SimStateUtils {
    /**
     * Each value is the generation's own digit, so nameForSimNetState can print it directly: 3
     * gives "3G".
     */
    public static final int SIM_NET_UNKNOWN = 0;
    public static final int SIM_NET_2G = 2;
    public static final int SIM_NET_3G = 3;
    public static final int SIM_NET_4G = 4;

    /** Signal levels (0 to 4) by CDMA dBm, as the platform's CDMA level. */
    private static final int[] DBM_LEVELS = {-100, -95, -85, -75};
    private static final int[] SIGNAL_DRAWABLES = {R.drawable.ic_status_bar_signal0,
            R.drawable.ic_status_bar_signal1, R.drawable.ic_status_bar_signal2,
            R.drawable.ic_status_bar_signal3, R.drawable.ic_status_bar_signal4};

    /**
     * Looked up on every call rather than kept.
     */
    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) ContextUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The type of the active connection (ConnectivityManager.TYPE_*), or -1 with none. */
    public static int getConnectType() {
        NetworkInfo info = connectivity().getActiveNetworkInfo();
        // -1 covers both no active network and one that exists but is not yet connected.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isMobileConnect() {
        return getConnectType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isSupportSim() {
        return ContextUtil.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isSimReady(TelephonyManager manager) {
        // A null manager counts as not ready rather than throwing.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Any type not listed here, NETWORK_TYPE_UNKNOWN among them, gives SIM_NET_UNKNOWN.
     */
    public static int getSimNetStatus(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return SIM_NET_2G;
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
                return SIM_NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN (data over Wi-Fi) is shown as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return SIM_NET_4G;
            default:
                return SIM_NET_UNKNOWN;
        }
    }

    public static String nameForSimNetState(int state) {
        // 0 gives "unknown"; any other value is printed with a G appended, e.g. 4 gives "4G".
        return state == SIM_NET_UNKNOWN ? "unknown" : state + "G";
    }

    /** The icon of the data network's mode (2G, 3G, 4G), or -1 for none. */
    public static int getMobileModeDrawable(TelephonyManager manager) {
        int type;
        try {
            // This call throws SecurityException when the app lacks phone-state permission. That
            // case returns -1, the same as an unknown mode, so callers need only check for -1.
            type = manager.getDataNetworkType();
        } catch (SecurityException e) {
            return -1;
        }
        switch (getSimNetStatus(type)) {
            case SIM_NET_2G:
                return R.drawable.ic_status_bar_2g;
            case SIM_NET_3G:
                return R.drawable.ic_status_bar_3g;
            case SIM_NET_4G:
                return R.drawable.ic_status_bar_4g;
            default:
                return -1;
        }
    }

    public static int getSimSignalLevBelowVersionM(int cdmaDbm) {
        // Counts how many thresholds the value reaches, in order. For -90: it reaches -100 and -95
        // but not -85, giving level 2. Below -100 gives 0, and -75 or higher gives 4.
        int level = 0;
        while (level < DBM_LEVELS.length && cdmaDbm >= DBM_LEVELS[level]) {
            level++;
        }
        return level;
    }

    public static int getMobileSignalLevDrawable(int cdmaDbm) {
        // The level is at most DBM_LEVELS.length (4), and the array holds five icons, so the index
        // is always in range.
        return SIGNAL_DRAWABLES[getSimSignalLevBelowVersionM(cdmaDbm)];
    }
}
