/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.utils;

import android.util.Log;

/** The engine's log. */
public class TPLogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
