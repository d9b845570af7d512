/*
 * Supplies default voice-running callbacks that do nothing or only log with the scene id. The
 * class is declared abstract even though every method has a body, so it is used through subclasses
 * such as the anonymous one in TSceneImpl, which overrides only handleMessage.
 */
package com.ralsadex.cyberui.tscene.impl;

import android.util.Log;

import com.ralsadex.walleve.wallevehelperhot.listener.control.IVoiceRunningListener;

public abstract class VoiceRunningListenerImpl implements IVoiceRunningListener {

    private static final String TAG = VoiceRunningListenerImpl.class.getSimpleName();

    private String sceneId;

    public VoiceRunningListenerImpl(String sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public boolean voiceWakeUp(String wakeWords, int confidence) {
        // Returns false for every call, whatever the wake words or confidence.
        return false;
    }

    @Override
    public void voiceSleep() {

    }

    @Override
    public void enableSuccess() {
        Log.v(TAG, "IVoiceRunningListener enableSuccess: id " + sceneId);
    }

    @Override
    public void enableFailed(String reason) {
        Log.v(TAG, "IVoiceRunningListener enableFailed: " + reason + ",id " + sceneId);

    }

    @Override
    public void handleMessage(String message) {

    }

    @Override
    public void requestOfflineWords() {

    }

    @Override
    public void farSwitchStatus(boolean isWakeUp) {

    }

}
