package com.ralsadex.ff.component.utils.common;

import android.content.Intent;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Starts the activity from the application, in a new task. */
    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
