/*
 * Receives text-to-speech playback and enable callbacks from the control API and only logs each
 * one with the scene id it was built for; it keeps no other state.
 */
package com.ralsadex.cyberui.tscene.impl;

import android.util.Log;

import com.ralsadex.walleve.wallevehelperhot.listener.control.ITtsListener;

public class TtsListenerImpl implements ITtsListener {
    private static final String TAG = TtsListenerImpl.class.getSimpleName();

    private String sceneId;

    public TtsListenerImpl(String sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel: id " + sceneId);
    }

    @Override
    public void onError() {
        Log.d(TAG, "onError: id " + sceneId);
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "onFinish: id " + sceneId);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart: id " + sceneId);
    }

    @Override
    public void enableSuccess() {
        Log.v(TAG, "ITtsListener enableSuccess: id " + sceneId);
    }

    @Override
    public void enableFailed(String reason) {
        Log.v(TAG, "ITtsListener enableFailed: " + reason + ",id " + sceneId);
    }
}
