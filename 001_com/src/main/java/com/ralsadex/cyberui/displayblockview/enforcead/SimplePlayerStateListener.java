/*
 * Supplies a PlayerStateListener whose callbacks all have empty bodies, so a caller can extend it
 * and override only the player events it needs; LocalPlayer sends an event here only when a
 * listener has been set.
 */
package com.ralsadex.cyberui.displayblockview.enforcead;

import android.view.View;

import com.ralsadex.cyberui.displayblockview.enforcead.player.PlayerStateListener;

public class SimplePlayerStateListener implements PlayerStateListener {

    @SuppressWarnings("unused")
    private static final String TAG = "SimplePlayerStateListener::";

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onPrepared() {

    }

    /**
     * Gets the error code as text, because LocalPlayer converts the player's code to a String
     * before calling.
     */
    @Override
    public void onError(String resultCode) {

    }

    @Override
    public void onDecoderTimeout() {

    }

    @Override
    public void onLoadingTimeout() {

    }

    @Override
    public void onVideoStartPlaying() {

    }

    @Override
    public void onVideoFirstFrame() {

    }

    @Override
    public void onVideoCompleted() {

    }

    @Override
    public void onDisplayViewCreated(View view) {

    }

    @Override
    public void onDisplayViewRemoved() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onVideoResolutionChanged() {

    }
}
