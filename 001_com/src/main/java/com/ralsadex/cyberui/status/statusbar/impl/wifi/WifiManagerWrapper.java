/*
 * Wraps a WifiManager so callers can read whether Wi-Fi is enabled, get connection info and fetch
 * the Wi-Fi service messenger by reflection; it also defines data-activity codes with a name
 * lookup. WifiHandler runs on a given Looper and finishes an AsyncChannel handshake by answering a
 * half-connection message with a full-connection request on its channel. It also forwards
 * data-activity notifications, whose code is in arg1, to an optional listener.
 */
package com.ralsadex.cyberui.status.statusbar.impl.wifi;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.android.internal.util.AsyncChannel;
import com.ralsadex.cyberui.middleware.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WifiManagerWrapper {
    private static final String TAG = WifiManagerWrapper.class.getSimpleName();

    /**
     * No traffic.
     */
    public static final int DATA_ACTIVITY_NONE = 0x00;

    /**
     * Traffic received.
     */
    public static final int DATA_ACTIVITY_IN = 0x01;

    /**
     * Traffic sent.
     */
    public static final int DATA_ACTIVITY_OUT = 0x02;

    /**
     * Traffic sent and received.
     */
    public static final int DATA_ACTIVITY_INOUT = 0x03;

    /**
     * Message what of a data activity notification.
     */
    public static final int DATA_ACTIVITY_NOTIFICATION = 1;

    public interface OnWifiDataActivityListener {
        /**
         * DATA_ACTIVITY_NONE: No traffic.
         * DATA_ACTIVITY_IN: Traffic received.
         * DATA_ACTIVITY_OUT: Traffic sent.
         * DATA_ACTIVITY_INOUT: Traffic sent and received.
         * @param activity
         */
        void onWifiDataActivity(int activity);
    }

    /**
     * Both fields are set only through the constructor; channel must be non-null before a
     * successful half-connection message arrives, because it is used without a check.
     */
    public static class WifiHandler extends Handler {
    	AsyncChannel channel;
    	OnWifiDataActivityListener listener;
    	
        public WifiHandler(Looper looper, AsyncChannel aChannel, OnWifiDataActivityListener listener) {
        	super(looper);
        	this.channel = aChannel;
        	this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "msg.what = " + msg.what + ", msg.arg1 = " + msg.arg1);
            switch (msg.what) {
                case DATA_ACTIVITY_NOTIFICATION:
                	// With no listener, the notification is dropped without any log.
                	if (listener != null) {
                		listener.onWifiDataActivity(msg.arg1);
                	}
                	break;
                // half connected: ask for a full connection
                case 69632:
                    // Only a successful half connection is answered with message 69633 on the
                    // channel, which the log names CMD_CHANNEL_FULL_CONNECTION; a failure is only
                    // logged.
                    if (msg.arg1 == AsyncChannel.STATUS_SUCCESSFUL) {
                    	AsyncChannel ch = channel;
                        ch.sendMessage(Message.obtain(this, 69633));
                        Log.d(TAG, "CMD_CHANNEL_FULL_CONNECTION");
                    } else {
                        Log.e(TAG, "Failed to connect to wifi");
                    }
                    break;
                default:
                	break;
            }
        }
    }

	public WifiManagerWrapper(WifiManager wifiManager) {
		// Fails fast so later methods can use mManager without null checks.
		if (wifiManager == null) {
			throw new IllegalArgumentException("wifiManager is null.");
		}
		mManager = wifiManager;
	}

	public boolean isWifiEnabled() {
        try {
            return mManager.isWifiEnabled();
        } catch (Throwable e) {
            Logger.e(TAG, "isWifiEnabled error:" + Logger.getStackTraceString(e));
            return false;
        }
    }

	/**
	 * Unlike isWifiEnabled, exceptions from the manager reach the caller.
	 */
	public WifiInfo getConnectionInfo() {
		return mManager.getConnectionInfo();
	}

	/**
	 * Looks up a public no-argument method by name at run time; if it is absent, inaccessible or
	 * throws, the stack trace is printed and null is returned, so callers must handle null.
	 */
	public Messenger getWifiServiceMessenger() {
		try {
			Method fun = mManager.getClass().getMethod("getWifiServiceMessenger");
			return (Messenger) fun.invoke(mManager);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	private final WifiManager mManager;

    /**
     * Maps the four data-activity codes to names; INOUT is IN and OUT combined as bits (0x01 |
     * 0x02 = 0x03).
     */
    public static String nameForState(int state) {
        switch (state) {
            case DATA_ACTIVITY_NONE:
                return "NONE";
            case DATA_ACTIVITY_IN:
                return "IN";
            case DATA_ACTIVITY_OUT:
                return "OUT";
            case DATA_ACTIVITY_INOUT:
                return "INOUT";
            // An unknown code keeps its number in the text, e.g. 5 gives "?!?!? (5)".
            default:
                return "?!?!? (" + state + ")";
        }
    }
}
