/*
 * Shows a hotspot icon in the status bar while the device's Wi-Fi access point is on, and takes it
 * away when it goes off. Support is fixed at construction by whether a WifiManager exists. init
 * reads the current access point state and onReceive handles later state broadcasts; both feed
 * updateStatus, which keeps the controller's membership in line with the shown flag.
 */
package com.ralsadex.cyberui.status.statusbar.impl.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.cyberui.status.statusbar.base.StatusBarController;

public class WifiAPStatusBar extends StatItemView_F {

	private static final String TAG = WifiAPStatusBar.class.getSimpleName();

	/**
	 * Set once in the constructor; when false, init returns at once and no icon is set.
	 */
	private final boolean isSupportWifiAP;
	private final WifiAPManager mWifiAPManager;

	private final StatusBarController mController;

	public WifiAPStatusBar(Context context, StatusBarController controller) {
		super(context);
		mController = controller;

		Drawable iconWifiAP = context.getResources().getDrawable(R.drawable.ic_hotspot);

		Context appContext = context.getApplicationContext();
		WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        mWifiAPManager = new WifiAPManager(wifiManager);
		// Support depends only on the system service lookup returning non-null.
		if (wifiManager == null) {
			// No wifi service available.
            unregisterBroadcastReceiver(context);
			isSupportWifiAP = false;
		} else {
			isSupportWifiAP = true;
			setIcon(iconWifiAP);
		}
	}

	/**
	 * Init Status.
	 */
	public void init() {
		if (!isSupportWifiAP) {
			Log.w(TAG, "not support WifiAP.");
			return;
		}
		// Check current status
		boolean isApEnable = mWifiAPManager.isWifiApEnabled();
		updateStatus(isApEnable);
	}

	/**
	 * Update Status from receive broadcast result.
	 *
	 * @param state
	 *            true, there are AP. false there are not.
	 */
	public void updateStatus(boolean state) {
		// A repeated report of the same state stops here, so the controller is not asked to add or
		// remove twice.
		if (state == getShownFlag()) {
			Log.i(TAG, "same status.");
			return;
		}
		setShownFlag(state);

		boolean curShown = getShownFlag();
		Log.d(TAG, "curShown = " + curShown);

		boolean isAddedInParent = mController.isAdded(this);
		// Compares against the controller's real membership rather than the old flag. For example,
		// with the flag false, state true and the item not added, the flag becomes true and
		// addState is called; if it was already added, nothing more happens.
		if (isAddedInParent != getShownFlag()) {
			if (curShown) {
				mController.addState(this);
			} else {
				mController.removeState(this);
			}
		}
	}

	/**
	 * install intentFilter
	 */
	@Override
    protected void installIntentFilter() {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
	}

	@Override
	public void onReceive(Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "action: " + action);
		if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
			// A missing extra yields 0, which matches neither case and is ignored.
			final int state = intent.getIntExtra("wifi_state", 0);
			Log.d(TAG, "wifiApState: " + WifiAPManager.nameForState(state));
			if (state == 13) {
				// AP enabled
				updateStatus(true);
			} else if (state == 11) {
				// AP disabled
				updateStatus(false);
			} else {
				// ignore
				Log.i(TAG, "ignore state.");
			}
		}
	}
}
