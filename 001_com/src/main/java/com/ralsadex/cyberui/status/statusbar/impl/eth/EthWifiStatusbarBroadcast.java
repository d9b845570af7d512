/*
 * Lists the Wi-Fi, connectivity and SIM-state actions that the Ethernet/Wi-Fi item listens to, and
 * reduces each of them to the single code 0, which means refresh; any other action gives -1. It
 * also offers a separate check of whether the Ethernet network is connected. Callers reach it
 * through a lazily created synchronized singleton.
 */
package com.ralsadex.cyberui.status.statusbar.impl.eth;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ralsadex.cyberui.status.statusbar.base.StatausBarBroadcast;

public class EthWifiStatusbarBroadcast implements StatausBarBroadcast{

    private static EthWifiStatusbarBroadcast mEthWifiStatusbarBroadcast = null;
    /**
     * Written as a literal action string, while the other actions come from WifiManager and
     * ConnectivityManager constants.
     */
    private static final String ACTION_SIM_STATE_CHANGED =
            "android.intent.action.SIM_STATE_CHANGED";

    public synchronized static EthWifiStatusbarBroadcast getInstance() {
        if(mEthWifiStatusbarBroadcast == null) {
            mEthWifiStatusbarBroadcast = new EthWifiStatusbarBroadcast();
        }
        return mEthWifiStatusbarBroadcast;
    }

    private EthWifiStatusbarBroadcast() {

    }

    @Override
    public IntentFilter initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ACTION_SIM_STATE_CHANGED);
        return intentFilter;
    }

    @Override
    public int onReceiverBroadCast(String action) {
        Log.i("EthWifiStatusbar", "receive" + action);
        if ((WifiManager.RSSI_CHANGED_ACTION.equals(action)) ||
                (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) ||
                (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) ||
                       (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) ||
                       ACTION_SIM_STATE_CHANGED.equals(action)) {
            return 0;
        }
        return -1;
    }
    /**
     * Returns the connected state of the Ethernet NetworkInfo that ConnectivityManager reports; it
     * returns false when the manager is unavailable or reports no Ethernet entry.
     */
    public boolean get_wired_network_states(Context context){

        boolean wired_network_states = false;
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null)
            return false;
        mgr.getAllNetworkInfo();
        NetworkInfo mNet = mgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (mNet != null)
            wired_network_states = mNet.isConnected();
        return wired_network_states;
    }
}
