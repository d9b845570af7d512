package com.tencent.qqlive.tvkplayer.tools.utils;

import android.text.TextUtils;

/** Address helpers of the player. */
public class UrlUtils {
    /** Whether the text is an address the player can open itself (http, https or rtmp). */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String lower = text.trim().toLowerCase(java.util.Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtmp://");
    }
}
