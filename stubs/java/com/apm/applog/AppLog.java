package com.apm.applog;

import android.app.Application;

/** Stand-in for the APM AppLog (analytics, which can't be had here): records nothing. */
public final class AppLog {
    private static final AppLog INSTANCE = new AppLog();

    private AppLog() {
    }

    public static void init(Application application, InitConfig config) {
    }

    public static AppLog getInstance(String appId) {
        return INSTANCE;
    }

    public void setCustomLaunch(boolean custom) {
    }

    public void onLaunchEvent() {
    }
}
