package com.TvTicketTool;

import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;

/**
 * Stand-in for the native ticket tool that gets the device's TVS keys from the video service's
 * sign-in server, which can't be had here: there is no key, and each request fails.
 */
public class TvTicketTool {
    public static final int ERR_NO_TICKET_SERVICE = -1;

    public static String getTVSKey() {
        return "";
    }

    public static void getTVSKey(QueryInfoInterface.OnTVSKeyListener listener) {
        if (listener != null) {
            listener.onTVSKeyFailed(ERR_NO_TICKET_SERVICE, "no ticket service");
        }
    }

    public static void getVirtualTVSKey(long appId, String token, String openId,
                                        QueryInfoInterface.OnTVSKeyListener listener) {
        getTVSKey(listener);
    }
}
