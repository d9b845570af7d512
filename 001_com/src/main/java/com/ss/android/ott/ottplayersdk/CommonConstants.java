package com.ss.android.ott.ottplayersdk;

/** The channel the SDK reports, and the one the UI SDK's requests carry (set by the host). */
public class CommonConstants {
    private static final String CHANNEL = "tcl";
    public static String uisdkChannel = CHANNEL;

    public static String getChannel() {
        return CHANNEL;
    }
}
