package com.ralsadex.ff.component.animer.palette;

/** HSL conversions of the palette, handed on to AndroidX's colour helpers. */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static void colorToHSL(int color, float[] outHsl) {
        androidx.core.graphics.ColorUtils.colorToHSL(color, outHsl);
    }

    public static int HSLToColor(float[] hsl) {
        return androidx.core.graphics.ColorUtils.HSLToColor(hsl);
    }
}
