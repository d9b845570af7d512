package com.ss.android.ott.uisdk.listener;

/** What a seek by keys tells the progress bar it moves. Times in ms. */
public interface ProgressCallback {
    /** The position the bar shows now. */
    int getCurrentPosition();

    void onProgressChanged(int newPosition, int totalDuration);

    void onSeekStart();

    void onLongSeekStart();

    void onSeekEnd();
}
