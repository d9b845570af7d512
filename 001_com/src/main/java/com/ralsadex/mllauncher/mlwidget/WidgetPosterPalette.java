/*
 * Derives a two-color gradient from a bitmap: it scales the image to about 112 by 112, averages
 * its RGB, and reshapes that color in HSL into a dark and a lighter tone. realGenerate does the
 * work synchronously, while generate and cancel delegate to a TclPaletteTaskManager that receives
 * this instance and the listener. Generating consumes the stored bitmap, so each instance yields
 * one real result; later calls return {0, 0}.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralsadex.ff.component.animer.palette.ColorUtils;

public class WidgetPosterPalette {

    private TclPaletteTaskManager taskManager;//任务管理
    private Bitmap mBitmap;//解析的bitmap对象

    /**
     * Target pixel count of 12544 for scaleBitmapDown.
     */
    static final int DEFAULT_RESIZE_BITMAP_AREA = 112 * 112;

    public WidgetPosterPalette(Bitmap bitmap, TclPaletteAsyncListener listener) {
        this.mBitmap = bitmap;
        taskManager = new TclPaletteTaskManager(this, listener);
    }

    public interface TclPaletteAsyncListener {
        void onGenerated(int[] palette);
    }

    /**
     * 提取背景色
     */
    private int[] changeHsl(int c) {
        // For example, with s=0.8 and l=0.5: s becomes 0.48, giving saturations 0.52 and 0.44, and
        // lightness becomes 0.04 + 0.08 = 0.12 and 0.32.
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(c, hsl);
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];
        float[] start = new float[3];
        float[] end = new float[3];
        //update h -4~4
        start[0] = Math.min(360, h + 4);
        end[0] = Math.max(0, h - 4);
        //update s 0~0.6
        if (s > 0.6f) s = s * 0.6f;
        start[1] = Math.min(s + 0.04f, 0.6f);
        end[1] = Math.max(s - 0.04f, 0);
        //update l 0.08~0.3
        end[2] = ((float) 8 / 100) * l + 0.08f;
        end[2] = Math.min(end[2], 0.3f);
        start[2] = Math.min(end[2] + 0.2f, 0.8f);
        // The first returned color is built from end (darker, lower hue), the second from start.
        int startColor = ColorUtils.HSLToColor(end);
        int endColor = ColorUtils.HSLToColor(start);
        return new int[]{startColor, endColor};
    }

    /**
     * 计算图片的颜色平均值，返回RGB
     */
    private int getAverageColor() {
        Bitmap bitmap = scaleBitmapDown(mBitmap);
        // Clearing the field makes any later realGenerate return the {0, 0} fallback.
        mBitmap = null;
        int redBucket = 0;
        int greenBucket = 0;
        int blueBucket = 0;

        int pixelCount = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                redBucket += Color.red(c);
                greenBucket += Color.green(c);
                blueBucket += Color.blue(c);
                pixelCount++;
            }
        }

        int averageColor = Color.rgb(
                pixelCount > 0 ? (redBucket / pixelCount) : 0,
                pixelCount > 0 ? (greenBucket / pixelCount) : 0,
                pixelCount > 0 ? (blueBucket / pixelCount) : 0);
        return averageColor;
    }

    /**
     * 实际提取颜色的方法（同步/子线程）
     */
    public int[] realGenerate() {
        try {
            // A null or recycled bitmap skips extraction and returns {0, 0}; exceptions are
            // printed and give the same result.
            if (null != mBitmap && !mBitmap.isRecycled()) {
                int averageColor = getAverageColor();
                return changeHsl(averageColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{0, 0};
    }

    /**
     * 异步线程生成颜色
     */
    public void generate() {
        if (null != taskManager) {
            taskManager.generate();
        }
    }

    /**
     * 取消异步线程颜色提取
     */
    public void cancel() {
        if (null != taskManager) {
            taskManager.cancel();
        }
        mBitmap = null;
    }

    /**
     * 缩放图片，不影响取色原理
     */
    private Bitmap scaleBitmapDown(Bitmap bitmap) {
        final double requestedArea = DEFAULT_RESIZE_BITMAP_AREA;

        double scaleRatio = -1;
        final int bitmapArea = bitmap.getWidth() * bitmap.getHeight();
        if (bitmapArea > requestedArea) {
            // For example, a 224 by 224 bitmap has area 50176, giving a ratio of sqrt(0.25) = 0.5
            // and a 112 by 112 copy. Bitmaps at or below the target area are returned as-is.
            scaleRatio = Math.sqrt(requestedArea / bitmapArea);
        }
        if (scaleRatio <= 0) {
            return bitmap;
        }

        return Bitmap.createScaledBitmap(bitmap,
                (int) Math.ceil(bitmap.getWidth() * scaleRatio),
                (int) Math.ceil(bitmap.getHeight() * scaleRatio), false);
    }

}
