package com.ss.ttvideoengine;

/** Stand-in for TTVideoEngine's preload report: what happened (2 is preload ended). */
public class PreLoaderItemCallBackInfo {
    private final int key;

    public PreLoaderItemCallBackInfo(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
