/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

import android.content.Context;
import android.os.Looper;

/** Makes engine players; their callbacks run on the given looper. */
public class TPPlayerFactory {
    public static ITPPlayer createTPPlayer(Context context, Looper looper) {
        return new TPPlayerStandIn(looper);
    }

    public static ITPPlayer createTPPlayer(Context context, Looper looper, Looper callbackLooper) {
        return new TPPlayerStandIn(callbackLooper);
    }
}
