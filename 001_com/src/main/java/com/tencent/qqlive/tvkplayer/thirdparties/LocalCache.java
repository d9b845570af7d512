package com.tencent.qqlive.tvkplayer.thirdparties;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** A cache of objects under string keys, each kept for the seconds it was put for. */
public class LocalCache {
    private static LocalCache instance;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();

    public static synchronized LocalCache get(Context context) {
        if (instance == null) {
            instance = new LocalCache();
        }
        return instance;
    }

    public synchronized void put(String key, Object value, int seconds) {
        values.put(key, value);
        expiries.put(key, SystemClock.elapsedRealtime() + seconds * 1000L);
    }

    /** The object under key, or null when there is none or its time is up. */
    public synchronized Object getAsObject(String key) {
        Long expiry = expiries.get(key);
        if (expiry == null || SystemClock.elapsedRealtime() > expiry) {
            values.remove(key);
            expiries.remove(key);
            return null;
        }
        return values.get(key);
    }
}
