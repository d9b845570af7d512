/*
 * Gate for statistics logging: log writes to the error log under tag fresco_stat only when
 * enabled, which starts false and is never set in this class.
 */
package com.zaltano.statistics;

import android.util.Log;

public class FrescoStatLogger {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String msg) {
        if(enabled){
            Log.e("fresco_stat", msg);
        }
    }

}
