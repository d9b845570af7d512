package com.ralsadex.tvmanager;

import android.content.Context;

import android.os.SystemProperties;

/**
 * Stand-in for the TV system service's TvManager (a device service that can't be had here): the TV's configuration properties are the system properties.
 */
public class TvManager {
    private static TvManager sInstance;
    final Context mContext;

    private TvManager(Context context) {
        mContext = context;
    }

    public static synchronized TvManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TvManager(context);
        }
        return sInstance;
    }

    public static TvManager getInstance() {
        return getInstance(null);
    }

    public Property getProperty() {
        return new Property();
    }

    /** The TV's configuration properties. */
    public static class Property {
        public String get(String key, String def) {
            return SystemProperties.get(key, def);
        }
    }
}
