/*
 * Shows one network icon for either Ethernet or Wi-Fi, chosen by SimStateUtils.getConnectType.
 * Broadcasts that EthWifiStatusbarBroadcast maps to 0, and Wi-Fi data-activity callbacks, refill
 * the scratch state mTempState. updateStatus compares that with the applied state mCurState,
 * copies it across, changes the icon width when drawActivity flips, adds or removes the item
 * through StatusBarController to match the added flag, and pushes the state to the
 * SignalStateDrawable.
 */
package com.ralsadex.cyberui.status.statusbar.impl.eth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

import com.android.internal.util.AsyncChannel;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.cyberui.status.statusbar.base.StatusBarController;
import com.ralsadex.cyberui.status.statusbar.impl.wifi.WifiManagerWrapper;
import com.ralsadex.cyberui.status.statusbar.state.SignalIconState;
import com.ralsadex.cyberui.status.statusbar.util.SimStateUtils;
import com.ralsadex.cyberui.status.statusbar.widget.drawable.SignalStateDrawable;

public class EthWifiStatusBar extends StatItemView_F
        implements WifiManagerWrapper.OnWifiDataActivityListener {
    /**
     * Icon width is 54 when activity arrows are drawn and 40 otherwise.
     */
    private final static int SIGNAL_ACTIVE_WIDTH = 54;
    private final static int DEFAULT_WIDTH = 40;
    private static final String TAG = EthWifiStatusBar.class.getSimpleName();


    private final WifiManagerWrapper mWifiManager;
    private final SignalStateDrawable mDrawable;
    private final StatusBarController mController;
    /**
     * mCurState is the last applied state and mTempState is refilled on each update; comparing the
     * two skips redundant redraws.
     */
    private final SignalIconState mCurState;
    private final SignalIconState mTempState;

    public EthWifiStatusBar(Context context, StatusBarController controller) {
        super(context);
        mController = controller;
        mWifiManager = new WifiManagerWrapper((WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE));
        mCurState = new SignalIconState(0);
        // The scratch state starts at wifi_0 with added set to true, and nothing in this class
        // clears that flag, so the first change that is applied adds the item to the controller.
        mTempState = new SignalIconState(R.drawable.wifi_0);
        mTempState.added = true;
        mDrawable = new SignalStateDrawable(mTempState);
        setIcon(mDrawable);
    }

    public void init() {
        updateEthWifi();
    }

    // ***************************************************************************************
    // *                 onWifiDataActivityListener
    // **************************************************************************************
    @Override
    public void onWifiDataActivity(int activity) {
        Log.d(TAG, "onWifiDataActivity: " + WifiManagerWrapper.nameForState(activity));
        // INOUT sets both flags; IN or OUT sets only its own flag.
        mTempState.activityIn = activity == WifiManagerWrapper.DATA_ACTIVITY_IN
                || activity == WifiManagerWrapper.DATA_ACTIVITY_INOUT;
        mTempState.activityOut = activity == WifiManagerWrapper.DATA_ACTIVITY_OUT
                || activity == WifiManagerWrapper.DATA_ACTIVITY_INOUT;
        int connectType = SimStateUtils.getConnectType();
        // The icon is refreshed only while Wi-Fi is the current connection; on Ethernet the flags
        // are stored, but updateEth clears them.
        if (connectType == ConnectivityManager.TYPE_WIFI) {
            updateWifi();
        }
    }


    // ***************************************************************************************
    // *                 override
    // **************************************************************************************
    @Override
    protected void installIntentFilter() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        // Every action the mapper accepts returns 0 and triggers a full refresh; all other actions
        // are ignored.
        if (EthWifiStatusbarBroadcast.getInstance().onReceiverBroadCast(action) == 0) {
            updateEthWifi();
        }
    }

    // ****************************************************************************************
    // *                 private
    // ***************************************************************************************

    private void registerActivityDataListener() {
        // Connects an AsyncChannel to the Wi-Fi service messenger, with a WifiHandler on the main
        // looper that reports data activity to this listener; if no messenger is available,
        // nothing is connected.
        AsyncChannel channel = new AsyncChannel();
        WifiManagerWrapper.WifiHandler handler =
                new WifiManagerWrapper.WifiHandler(Looper.getMainLooper(), channel, this);
        Messenger messenger = mWifiManager.getWifiServiceMessenger();
        if (messenger != null) {
            Log.d(TAG, "registerActivityDataListener: " + messenger);
            channel.connect(mContext, handler, messenger);
        }
    }

    private void updateEthWifi() {
        int connectType = SimStateUtils.getConnectType();
        Log.i(TAG, "connectType = " + connectType);
        // An Ethernet connection shows the network icon; every other type, including no
        // connection, goes to updateWifi, which falls back to wifi_0.
        if (connectType == ConnectivityManager.TYPE_ETHERNET) {
            updateEth();
        } else {
            updateWifi();
        }
    }


    private void updateEth() {
        // Ethernet shows no traffic arrows, so both activity flags and drawActivity are cleared.
        mTempState.resId = R.drawable.ic_network;
        mTempState.drawActivity = false;
        mTempState.activityOut = mTempState.activityIn = false;
        updateStatus(mTempState);
    }


    private void updateWifi() {
        boolean isWifiConnect;
        // level stays -1 when Wi-Fi is disabled or not connected, and getIconStateDrawable turns
        // that into wifi_0. Example: enabled, connected, level 2 gives ic_wifi.
        int level = -1;
        if (mWifiManager.isWifiEnabled()) {
            isWifiConnect = isWifiConnected(mContext);
            if (isWifiConnect) {
                level = getWifiSignalIntensity();
            }
        }
        mTempState.resId = getIconStateDrawable(level);
        mTempState.drawActivity = level >= 0 & false;
        updateStatus(mTempState);
    }

    private void updateStatus(SignalIconState curState) {

        if (curState.equals(mCurState)) {
            Log.i(TAG, "same status.");
            return;
        }
        // drawActivity is read before copyTo overwrites mCurState; the width changes only when
        // that flag actually flips.
        boolean oldDrawActivity = mCurState.drawActivity;
        curState.copyTo(mCurState);
        if(oldDrawActivity != mCurState.drawActivity) {
            if (curState.drawActivity) {
                setIconWidth(SIGNAL_ACTIVE_WIDTH);
                mDrawable.setWidth(SIGNAL_ACTIVE_WIDTH);
            } else {
                setIconWidth(DEFAULT_WIDTH);
                mDrawable.setWidth(DEFAULT_WIDTH);
            }
        }

        Log.d(TAG, "curState = " + curState);

        // The controller is called only when its membership differs from the added flag, so
        // repeated updates never add or remove the item twice.
        if (mController.isAdded(this) != mCurState.added) {
            if (mCurState.added) {
                mController.addState(this);
            } else {
                mController.removeState(this);
            }
        }
        if (mDrawable != null) {
            mDrawable.updateState(mCurState);
        }
    }

    private int getWifiSignalIntensity() {

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        int rssi = wifiInfo.getRssi();
        // With 3 levels, the level returned is 0, 1 or 2, and getIconStateDrawable maps each one
        // to an icon.
        int level = WifiManager.calculateSignalLevel(rssi, 3);
        Log.d(TAG, "wifi level:" + level);
        return level;
    }

    private boolean isWifiConnected(Context context) {

        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

            if (networkInfos == null) {
                return false;
            }

            // The first TYPE_WIFI entry decides the result; if no entry is found, or any Throwable
            // is thrown, the result is false.
            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    NetworkInfo info = networkInfo;
                    return info.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        } catch (Throwable e) {
            Log.d(TAG, "isWifiConnected error:" + e);
        }
        return false;
    }

    /**
     * Maps 0 to wifi_1, 1 to wifi_3, 2 to ic_wifi, and anything else, including -1, to wifi_0.
     */
    private int getIconStateDrawable(int level) {
        if (level == 0) {
            return R.drawable.wifi_1;
        } else if (level == 1) {
            return R.drawable.wifi_3;
        }else if (level == 2) {
            return R.drawable.ic_wifi;
        } else {
            return R.drawable.wifi_0;
        }
    }

}
