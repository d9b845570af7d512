package com.tencent.odk;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Stand-in for the ODK (MTA) statistics SDK's reporter, which can't be had here: a custom event is
 * written to the log (tag "StatService") and sent nowhere.
 */
public class StatService {
    private static final String TAG = "StatService";

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "event " + eventId + " " + properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "begin " + eventId + " " + properties);
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "end " + eventId + " " + properties);
    }
}
