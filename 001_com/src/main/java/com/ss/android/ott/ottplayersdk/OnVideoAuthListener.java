package com.ss.android.ott.ottplayersdk;

/** Told whether a video's play authorization succeeded. */
public interface OnVideoAuthListener {
    void onAuthSuccess();

    void onAuthFailed(String message);
}
