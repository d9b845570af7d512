/*
 * Helpers for ARGB ints: replacing the alpha byte and formatting colours as upper-case hex text.
 */
package com.ralsadex.ff.component.utils.common;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int setAlphaComponent(int color, int alpha) {
        // Color 0xFF112233 with alpha 0x80 gives 0x80112233; alpha is masked to its low 8 bits
        // first.
        return (color & 0x00ffffff) | ((alpha & 0xff) << 24);
    }

    /** "#AARRGGBB". */
    public static String int2ArgbString(int color) {
        return String.format("#%08X", color);
    }

    /** "#RRGGBB". */
    public static String int2RgbString(int color) {
        return String.format("#%06X", color & 0x00ffffff);
    }
}
