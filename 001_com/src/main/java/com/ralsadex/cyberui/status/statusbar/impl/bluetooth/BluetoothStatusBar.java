/*
 * Drives a Bluetooth status-bar icon. mCurState holds the displayed state and is drawn by
 * mDrawable; mTempState is a scratch copy used to build the next state. Broadcast handlers copy
 * the current state into the scratch copy, change one field and pass it to updateStatus.
 * updateStatus ignores an equal state; otherwise it adopts the new state, resizes the icon when
 * drawActivity flips, adds or removes this item in the controller to match added, then redraws.
 * isSupportBluetooth is fixed to false, so init returns early and never adds the icon at startup.
 */
package com.ralsadex.cyberui.status.statusbar.impl.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.cyberui.status.statusbar.base.StatusBarController;
import com.ralsadex.cyberui.status.statusbar.state.SignalIconState;
import com.ralsadex.cyberui.status.statusbar.widget.drawable.SignalStateDrawable;

import java.util.Set;

/**
 * 状态栏蓝牙状态互动,如果不支持蓝牙场景，该状态栏不显示
 */
public class BluetoothStatusBar extends StatItemView_F {

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth; only init and isBondedDevice
     * use it.
     */
    private final BluetoothAdapter mAdapter;
    private final SignalIconState mCurState;
    private final StatusBarController mController;
    private final SignalStateDrawable mDrawable;
    /**
     * Reused for every update so nothing is allocated per broadcast; updateStatus copies it into
     * mCurState, so the two never become the same object.
     */
    private final SignalIconState mTempState;
    private final boolean isSupportBluetooth;

    public BluetoothStatusBar(Context context, StatusBarController controller) {
        super(context);
        mController = controller;
        /**
         * 默认没有在连接设备，显示的图标
         */
        mCurState = new SignalIconState(R.drawable.ic_bluetooth);
        mCurState.activityOut = true;
        mCurState.activityIn = true;
        // Copied after the activity flags are set, so both states start equal and an unchanged
        // first update is ignored.
        mTempState = mCurState.copy();
        mDrawable = new SignalStateDrawable(mCurState);
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        unregisterBroadcastReceiver(context);
        // 当前固定为不支持蓝牙，init不会显示图标
        isSupportBluetooth = false;
    }

    public void init() {
        if (!isSupportBluetooth) {
            Log.w(TAG, "not support bluetooth.");
            return;
        }
        setShownFlag(mAdapter.isEnabled()); // whether show the bluetooth icon !
        mTempState.added = getShownFlag();
        // With the non-short-circuit & false, drawActivity is always false, although
        // isBondedDevice still runs and logs.
        mTempState.drawActivity = isBondedDevice() & false;
        updateStatus(mTempState);
    }

    private boolean isBondedDevice() {
        Set<BluetoothDevice> pairedDevices = mAdapter.getBondedDevices();
        Log.d(TAG, "isBondedDevice: " + pairedDevices);
        return pairedDevices != null && pairedDevices.size() > 0;
    }

    public void updateStatus(SignalIconState state) {
        if (state.equals(mCurState)) {
            Log.i(TAG, "same status.");
            return;
        }
        // The old flag is captured before copyTo overwrites it, so the width changes only on a
        // real toggle.
        boolean isTheSameActivityIn = mCurState.drawActivity;
        state.copyTo(mCurState);

        if (isTheSameActivityIn != mCurState.drawActivity) {
            if (state.drawActivity) {
                // For example, when drawActivity turns true, the view and the drawable both grow
                // from 40 to 54.
                setIconWidth(SIGNAL_ACTIVE_WIDTH);
                mDrawable.setWidth(SIGNAL_ACTIVE_WIDTH);
            } else {
                setIconWidth(DEFAULT_WIDTH);
                mDrawable.setWidth(DEFAULT_WIDTH);
            }
        }
        Log.d(TAG, "curState = " + state);
        // The controller is called only when its membership differs from added, which avoids a
        // double add or remove.
        if (mController.isAdded(this) != mCurState.added) {
            if (mCurState.added) {
                mController.addState(this);
            } else {
                mController.removeState(this);
            }
        }
        mDrawable.updateState(mCurState);
    }

    @Override
    protected void installIntentFilter() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); // whether is bluetooth off or on !
        mIntentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED); // whether link to device !
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "action: " + action);
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing extra reads as 0, which matches neither OFF nor ON and is ignored.
            int bluetoothState = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE, 0);
            Log.d(TAG, "bluetoothState: " + nameForState(bluetoothState));
            if (bluetoothState == BluetoothAdapter.STATE_OFF) {
                // Starts from the current state so that only the added flag differs.
                mCurState.copyTo(mTempState);
                mTempState.added = false;
                updateStatus(mTempState);
            } else if (bluetoothState == BluetoothAdapter.STATE_ON) {
                mCurState.copyTo(mTempState);
                mTempState.added = true;
                updateStatus(mTempState);
            } else {
                Log.i(TAG, "ignore state.");
            }
        } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED
                .equals(action)) { // in connect state!
            BluetoothDevice bluetoothDevice = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int connect = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
            // The -1 default and the intermediate connecting and disconnecting states are ignored.
            if (connect != BluetoothAdapter.STATE_DISCONNECTED && connect != BluetoothAdapter.STATE_CONNECTED) {
                Log.i(TAG, "ignore state.");
                return;
            }
            Log.d(TAG, "device = " + bluetoothDevice + ", connect = " + nameForState(connect));
            // Runs on the view's handler after 500 ms and reuses mTempState as it was last left,
            // without copying mCurState first.
            postDelayed(() -> {
                mTempState.drawActivity = isBondedDevice() & false;
                updateStatus(mTempState);
            }, 500L);
        }
    }

    /**
     * Readable names for log lines only; any unmatched value is shown with its raw number.
     */
    private static String nameForState(int bluetoothState) {
        switch (bluetoothState) {
            case BluetoothAdapter.STATE_OFF:
                return "OFF";
            case BluetoothAdapter.STATE_ON:
                return "ON";
            case BluetoothAdapter.STATE_TURNING_OFF:
                return "TURNING_OFF";
            case BluetoothAdapter.STATE_TURNING_ON:
                return "TURNING_ON";
            case 15:
                return "BLE_ON";
            case 16:
                return "BLE_TURNING_OFF";
            case 14:
                return "BLE_TURNING_ON";
            case BluetoothAdapter.STATE_CONNECTING:
                return "CONNECTING";
            case BluetoothAdapter.STATE_CONNECTED:
                return "CONNECTED";
            case BluetoothAdapter.STATE_DISCONNECTING:
                return "DISCONNECTING";
            case BluetoothAdapter.STATE_DISCONNECTED:
                return "DISCONNECTED";
            default:
                return "?!?!? (" + bluetoothState + ")";
        }
    }

    /**
     * Icon widths passed to both setIconWidth and the drawable, chosen by drawActivity.
     */
    private static final int DEFAULT_WIDTH = 40;
    private static final int SIGNAL_ACTIVE_WIDTH = 54;
}
