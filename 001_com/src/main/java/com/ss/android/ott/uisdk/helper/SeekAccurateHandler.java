package com.ss.android.ott.uisdk.helper;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Links a player's cover to the seeking that skips to the next video: the handler the cover takes
 * messages on, and the title of the video about to play (none yet).
 */
public class SeekAccurateHandler {
    private static String pendingTitle;
    private static WeakReference<Handler> handlerRef;

    public static void registerHandler(Context context, Handler handler) {
        handlerRef = new WeakReference<>(handler);
    }

    public static String getPendingTitle() {
        return pendingTitle;
    }
}
