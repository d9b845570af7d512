/*
 * Base64-encodes bytes onto a single line, since NO_WRAP adds no line breaks; null or empty input
 * gives "".
 */
package com.ralsadex.ff.component.utils.common;

import android.util.Base64;

public final class EncodeUtils {

    private EncodeUtils() {
    }

    public static String base64Encode2String(byte[] input) {
        if (input == null || input.length == 0) {
            return "";
        }
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
