/*
 * Turns a network failure or a playback error code into one AppLogCompat v3 event, with every
 * value passed as text.
 */
package com.ss.android.ott.ottplayersdk.network;

import com.ss.android.ott.ottplayersdk.AppLogCompat;

/** Reports failed requests and playback errors as analytics events. */
public class KeyEventHelper {
    public static void recordNetWorkRequestEvent(SDKNetworkException e) {
        // A null exception sends no event.
        if (e == null) {
            return;
        }
        // String.valueOf turns a null field into the text "null" instead of leaving the key out.
        AppLogCompat.onEventV3("sdk_network_request_status", "url", String.valueOf(e.url),
                "code", String.valueOf(e.code), "message", String.valueOf(e.message),
                "log_id", String.valueOf(e.logid));
    }

    public static void recordVideoPlayEvent(int code, int internalCode) {
        AppLogCompat.onEventV3("sdk_video_play_error", "code", String.valueOf(code),
                "internal_code", String.valueOf(internalCode));
    }
}
