package com.ralsadex.cyberui.middleware.util;

/**
 * The state of the system's suspend to RAM (STR) as the launcher last saw it: 1 resumed, 2
 * suspended; 0 before any change.
 */
public class StrStatusManager {
    private static final StrStatusManager INSTANCE = new StrStatusManager();
    private volatile int mSystemStrState;

    public static StrStatusManager getInstance() {
        return INSTANCE;
    }

    public int getSystemStrState() {
        return mSystemStrState;
    }

    public void setSystemStrState(int state) {
        mSystemStrState = state;
    }
}
