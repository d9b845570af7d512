package com.ralsadex.mllauncher.mlblurview.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs for the blur views and the wallpaper preprocessing, through {@link FastBlur}.
 */
public final class BlurUtils {

    private BlurUtils() {
    }

    /**
     * Blurs the bitmap (in place when it is mutable) and returns the result.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        return FastBlur.blur(bitmap, radius, true);
    }

    /**
     * The pixels of the bitmap blurred with the given radius, row by row; the bitmap itself
     * stays as it is.
     */
    public static int[] blurForPreprocessWallpaperUtil(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        FastBlur.blur(pixels, w, h, radius);
        return pixels;
    }
}
