package com.tencent.tads.utility;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Stand-in for the ad SDK's drawable helpers (the ad SDK can't be had): shapes are drawn; its own
 * images are not shipped, so an image is a plain light-grey placeholder that callers size.
 */
public class DrawableUtil {

    public static Drawable createRoundedBackground(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable loadImageDrawable(String assetPath, float scale) {
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setColor(Color.LTGRAY);
        return placeholder;
    }
}
