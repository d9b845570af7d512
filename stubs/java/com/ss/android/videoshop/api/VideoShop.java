package com.ss.android.videoshop.api;

import android.content.Context;

/** Stand-in for the video shop's global entry: holds the application context. */
public final class VideoShop {
    private static Context appContext;

    private VideoShop() {
    }

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
