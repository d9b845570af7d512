/*
 * Reads the hands-free flag from a system property. It also keeps, in a static field, whether the
 * voice key was last reported down or up.
 */
package com.ralsadex.cyberui.middleware.util;

public class WalleveUtils {
    /**
     * voice key event types
     */
    public static final String VOICE_KEY_DOWN = "voiceKeyDown";
    public static final String VOICE_KEY_UP = "voiceKeyUp";

    private static boolean sIsVoiceDown;
    /**
     * check hands free status, "1" if enabled, otherwise "0"
     */
    public static String checkHandfreeState() {
        String handsfreeState = "0";
        if ("1".equals(MSystemProperties.getInstance().get("persist.walleve.handfree", "0"))) {
            handsfreeState = "1";
        }
        return handsfreeState;
    }

    public static void setIsVoiceDown(String type) {
        // Any other type string leaves the stored state unchanged.
        if (VOICE_KEY_DOWN.equals(type) || VOICE_KEY_UP.equals(type)) {
            sIsVoiceDown = VOICE_KEY_DOWN.equals(type);
        }
    }

    public static boolean isVoiceDown() {
        return sIsVoiceDown;
    }
}
