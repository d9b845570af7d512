package com.ixigua.utility;

import android.app.Application;

/** Stand-in for the ixigua utility GlobalContext: holds the application. */
public final class GlobalContext {
    private static Application application;

    private GlobalContext() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
