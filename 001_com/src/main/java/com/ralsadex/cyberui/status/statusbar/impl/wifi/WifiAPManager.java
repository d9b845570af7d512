package com.ralsadex.cyberui.status.statusbar.impl.wifi;

import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * The Wi-Fi hotspot's state, as the system's Wi-Fi manager tells it (its hotspot calls are the
 * system's own API).
 */
public class WifiAPManager {
    private static final String TAG = "WifiAPManager";
    private static final String[] STATE_NAMES = {"DISABLING", "DISABLED", "ENABLING", "ENABLED", "FAILED"};
    /** The hotspot states of WIFI_AP_STATE_CHANGED start at 10 (disabling). */
    private static final int FIRST_STATE = 10;

    private final WifiManager mWifiManager;

    public WifiAPManager(WifiManager wifiManager) {
        mWifiManager = wifiManager;
    }

    /** Whether the hotspot is on; false when the system can't tell. */
    public boolean isWifiApEnabled() {
        try {
            return mWifiManager != null && mWifiManager.isWifiApEnabled();
        } catch (RuntimeException e) {
            Log.w(TAG, "isWifiApEnabled: " + e);
            return false;
        }
    }

    public static String nameForState(int state) {
        int index = state - FIRST_STATE;
        return index >= 0 && index < STATE_NAMES.length ? STATE_NAMES[index] : "UNKNOWN(" + state + ")";
    }
}
