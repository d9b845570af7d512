/*
 * Turns camera plug-in and plug-out broadcast actions into state codes and builds the filter that
 * subscribes to both actions. CameraStatusbar reaches it through a lazily created synchronized
 * singleton.
 */
package com.ralsadex.cyberui.status.statusbar.impl.camera;

import android.content.IntentFilter;

import com.ralsadex.cyberui.status.statusbar.base.StatausBarBroadcast;

public class CameraStatusbarBroadcast implements StatausBarBroadcast {

    private static CameraStatusbarBroadcast mCameraBroadcast = null;

    private CameraStatusbarBroadcast() {
    }

    public synchronized static  CameraStatusbarBroadcast getInstance() {
        if (mCameraBroadcast == null) {
            mCameraBroadcast = new CameraStatusbarBroadcast();
        }
        return mCameraBroadcast;
    }

    @Override
    public int onReceiverBroadCast(String action) {
        if ("android.intent.action.CAMERA_PLUG_IN".equals(action)) {
            return 0;
        } else if ("android.intent.action.CAMERA_PLUG_OUT".equals(action)) {
            return 1;
        } else
            return -1;
    }

    @Override
    public IntentFilter initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CAMERA_PLUG_IN");
        intentFilter.addAction("android.intent.action.CAMERA_PLUG_OUT");
        return intentFilter;
    }
}
