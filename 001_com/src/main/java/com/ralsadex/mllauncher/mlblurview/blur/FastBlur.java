package com.ralsadex.mllauncher.mlblurview.blur;

import android.graphics.Bitmap;

/**
 * Blur on the CPU: three box passes in each direction, close to a gaussian of the given radius.
 */
public final class FastBlur {

    private FastBlur() {
    }

    /**
     * @param canReuseInBitmap whether the blur may be written into the given bitmap (when it is
     *                         mutable); else a blurred copy is returned
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blur(pixels, w, h, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs the ARGB pixels of a w x h image in place.
     */
    public static void blur(int[] pixels, int w, int h, int radius) {
        if (radius < 1 || w == 0 || h == 0) {
            return;
        }
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, 1, w);
            boxBlur(tmp, pixels, h, w, radius, w, 1);
        }
    }

    /**
     * One box pass along lines of length len (step apart), count lines (lineStep apart), from
     * src to dst; the edge pixels are repeated beyond the edges.
     */
    private static void boxBlur(int[] src, int[] dst, int len, int count, int radius, int step, int lineStep) {
        int size = radius * 2 + 1;
        for (int line = 0; line < count; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[start + clamp(i, len) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | b / size;
                int in = src[start + clamp(i + radius + 1, len) * step];
                int out = src[start + clamp(i - radius, len) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
