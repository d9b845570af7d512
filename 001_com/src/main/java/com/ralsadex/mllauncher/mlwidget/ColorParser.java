/*
 * Parses a color string with Color.parseColor and falls back to white when the string is null or
 * empty, or when the parser throws.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorParser {
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }

        try {
            return Color.parseColor(color);
        }catch (Exception e) {
            return Color.WHITE;
        }
    }}
