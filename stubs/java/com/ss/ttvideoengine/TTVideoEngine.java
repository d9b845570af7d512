package com.ss.ttvideoengine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for TTVideoEngine, the video player engine, which can't be had here: it keeps the
 * options it is given; nothing is decoded or preloaded.
 */
public class TTVideoEngine {
    private final Map<Integer, Object> options = new HashMap<>();
    private String cacheDir;

    public TTVideoEngine(Context context, int type, Map<String, Object> params) {
    }

    public void setIntOption(int key, int value) {
        options.put(key, value);
    }

    public void setFloatOption(int key, float value) {
        options.put(key, value);
    }

    public void setDefaultFileCacheDir(String dir) {
        cacheDir = dir;
    }

    /** Queues a preload; none runs here. */
    public static void addTask(PreloaderVideoModelItem item) {
    }
}
