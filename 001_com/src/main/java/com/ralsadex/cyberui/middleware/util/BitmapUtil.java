/*
 * Bitmap helpers for rounded corners, circles, scaling and turning a drawable into a bitmap.
 * getCircleBitmap scales first, then rounds through the first getRoundedCornerBitmap.
 */
package com.ralsadex.cyberui.middleware.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class BitmapUtil {

    private static final String TAG = BitmapUtil.class.getSimpleName();

    /**
     * Get a rounded bitmap with roundPx
     *
     * @param bitmap The original bitmap
     * @param roundPx corner's radius
     * @return Bitmap or null
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // A null input returns null. Otherwise the output has the input's size in ARGB_8888, so
        // the cut corners can be transparent.
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPixels = roundPx;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The rounded rectangle is drawn opaque as a mask. Its colour never shows, because the
        // SRC_IN draw below keeps only the bitmap's pixels where the mask lies.
        canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, Rect rect, float roundPx) {
        // Only the rect's width and height matter, not its offset. An empty rect yields null,
        // while a null or recycled bitmap is returned unchanged.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        
        final Canvas canvas = new Canvas(output);

        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, rect.width(), rect.height()), roundPx, roundPx, Path.Direction.CCW);
        path.setFillType(Path.FillType.EVEN_ODD);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Matrix matrix = new Matrix();
        // CLAMP tiling repeats the edge pixels wherever the scaled shader falls short of the path.
        BitmapShader mBitmapShder = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // The shader matrix stretches the whole bitmap to the rect without keeping its aspect
        // ratio. For example, 200x100 into 100x100 gives scaleX 0.5 and scaleY 1.0.
        float scaleX = rect.width() * 1.0f / bitmap.getWidth();
        float scaleY = rect.height() * 1.0f / bitmap.getHeight();
        Log.v("zbo", "rect.width():" + rect.width() + ",,bitmap.getWidth():" + bitmap.getWidth() + ",,scaleX:" + scaleX);
        matrix.setScale(scaleX, scaleY);
        mBitmapShder.setLocalMatrix(matrix);
        paint.setShader(mBitmapShder);

        canvas.drawPath(path, paint);
        return output;
    }

    /**
     * 缩放图片
     *
     * @param bitmap 原图
     * @param width  原图需要显示的宽
     * @param height 原图需要显示的高
     * @return 缩放后的图片
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, final int width, final int height) {
        // Only ever shrinks, keeping the aspect ratio. Each positive target sets a factor and the
        // smaller one wins; a non-positive target leaves that axis unbounded. For example, 400x200
        // with targets 100 and 100 gives factors 0.25 and 0.5, so the result is 100x50.
        if (null != bitmap && 0 != bitmap.getWidth() && 0 != bitmap.getHeight()) {
            Log.i("zoomBitmap", "old : Bitmap.width == " + bitmap.getWidth() + " --- Bitmap.height == " + bitmap.getHeight());
            Matrix matrix = new Matrix();
            float widthFactor = 1;
            if (width > 0) {
                widthFactor = (float) width / bitmap.getWidth();
            }
            float heightFactor = 1;
            if (height > 0) {
                heightFactor = (float) height / bitmap.getHeight();
            }
            float factor = widthFactor > heightFactor ? heightFactor : widthFactor;

            if (factor < 1) { // 如果不是小于 1, 不需要做修改
                matrix.postScale(factor, factor);
                try {
                    // If createBitmap throws, the original bitmap is kept and returned.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.i("zoomBitmap", "factor == " + factor);

            Log.i("zoomBitmap", "new : Bitmap.width == " + bitmap.getWidth() + " --- Bitmap.height == " + bitmap.getHeight());
        }
        return bitmap;


    }


    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, and setBounds stretches the drawable
        // over it. A drawable that does not report OPAQUE gets ARGB_8888 so its alpha is kept.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getCircleBitmap(Bitmap bitmap, int w, int h) {

        // Scales to w by h, then rounds with radius 360. For a square of up to 720 px this reaches
        // half the side, which gives a circle.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        Log.d(TAG, "setCircleBitmapToView: scaledBitmap " + scaledBitmap.getWidth() + ", " + scaledBitmap.getHeight());
        return getRoundedCornerBitmap(scaledBitmap, 360);

    }



    /**
     * 按比例创建Bitmap
     */
        public static Bitmap createScaledBitmap(Bitmap bitmap, float w, float h) {
        Matrix matrix = new Matrix();
        float scale;
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // Comparing bw*h with w*bh compares aspect ratios without dividing. The larger factor
        // wins, so the result covers w by h. For example, 400x200 into 100x100: 40000 > 20000,
        // scale 0.5, result 200x100, not cropped.
        if (bw * h > w * bh) {
            scale = h / bh;
        } else {
            scale = w / bw;
        }
        matrix.setScale(scale, scale);
        Logger.d(TAG,"w:"+w+" h:"+h+" bw:"+bw+" bh:"+bh);
        return Bitmap.createBitmap(bitmap, 0, 0,
                (int) bw,
                (int) bh, matrix, true);
    }
}
