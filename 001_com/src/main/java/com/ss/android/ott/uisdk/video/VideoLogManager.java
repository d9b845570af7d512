package com.ss.android.ott.uisdk.video;

/** The playback log that a feedback carries; nothing is logged here, so it is empty. */
public class VideoLogManager {
    private static final VideoLogManager INSTANCE = new VideoLogManager();

    public static VideoLogManager getInstance() {
        return INSTANCE;
    }

    public String getVideoLog() {
        return "";
    }
}
