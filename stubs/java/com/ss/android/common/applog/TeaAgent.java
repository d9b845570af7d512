package com.ss.android.common.applog;

import android.content.Context;

/** Stand-in for the ByteDance TeaAgent (analytics): the device id of {@link AppLog}; records nothing. */
public final class TeaAgent {
    private TeaAgent() {
    }

    public static String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static void onActivityCreate(Context context) {
    }
}
