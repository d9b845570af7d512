package com.ss.android.videoshop.api;

/** Stand-in for the video shop's full-screen callback: told when the player leaves full screen. */
public interface IFullScreenChangeCallback {
    void onExitFullScreen();
}
