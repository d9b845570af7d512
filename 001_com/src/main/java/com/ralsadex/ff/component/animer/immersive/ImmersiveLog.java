/*
 * Writes info-level lines tagged "Immersive" only when the initiator exists and its log flag is
 * on.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.util.Log;

class ImmersiveLog {
    private final static String TAG = "Immersive";
    public static void log(String className,String message) {
        if(ImmersiveInitiator.immersiveInitiator != null && ImmersiveInitiator.immersiveInitiator.log) {
            Log.i(TAG, className + "_" + message);
        }
    }
}
