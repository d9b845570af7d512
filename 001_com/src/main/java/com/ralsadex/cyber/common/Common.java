/*
 * Passes the given context first to LocationManager's singleton init, then to MSystemProperties as
 * its application context.
 */
package com.ralsadex.cyber.common;

import android.content.Context;

import com.ralsadex.cyber.location.LocationManager;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;

public class Common {
    private static String TAG = "Common";

    public static void init(Context context) {
        LocationManager.getInstance().init(context);
        MSystemProperties.getInstance().setApplicationContext(context);
    }
}
