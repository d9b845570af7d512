package com.tencent.qqlive.tvkplayer.plugin.boss.upload;

import android.content.Context;

import com.tencent.beacon.event.UserAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Hands the player's reports to the Beacon analytics SDK. */
public class BeaconReporter {

    public static void init(Context context, boolean isDebug) {
        UserAction.setLogAble(isDebug, isDebug);
        UserAction.initUserAction(context, true, 0, null, null);
    }

    /** Sends one event with its properties as Beacon's string parameters. */
    public static void trackCustomEvent(Context context, String eventId, Properties prop) {
        Map<String, String> params = new HashMap<>();
        if (prop != null) {
            for (String name : prop.stringPropertyNames()) {
                params.put(name, prop.getProperty(name));
            }
        }
        UserAction.onUserAction(eventId, true, -1, -1, params, true);
    }
}
