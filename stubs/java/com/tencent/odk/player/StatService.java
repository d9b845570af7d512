package com.tencent.odk.player;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Stand-in for the player-side ODK statistics SDK's reporter, which can't be had here: an event is
 * written to the log (tag "StatService") and sent nowhere.
 */
public class StatService {
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties,
                                          OdkStatReportedInfo info) {
        Log.i("StatService", "event " + eventId + " " + properties);
    }
}
