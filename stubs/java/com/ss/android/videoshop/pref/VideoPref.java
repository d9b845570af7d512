package com.ss.android.videoshop.pref;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the video shop's progress memory: the last position of recent videos, in ms. */
public final class VideoPref {
    private static final int MAX = 100;
    private static final Map<String, Long> PROGRESS = new LinkedHashMap<String, Long>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > MAX;
        }
    };

    private VideoPref() {
    }

    public static synchronized Long tryGetVideoProgress(String videoId) {
        return videoId == null ? null : PROGRESS.get(videoId);
    }

    public static synchronized void pushVideoProgress(String videoId, long position) {
        if (videoId != null) {
            PROGRESS.put(videoId, position);
        }
    }

    public static synchronized void popVideoPos(String videoId) {
        PROGRESS.remove(videoId);
    }
}
