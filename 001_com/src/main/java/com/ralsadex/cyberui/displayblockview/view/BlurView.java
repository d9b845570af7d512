/*
 * Paints a rounded rectangle filled with the average colour of a supplied bitmap, with its edges
 * softened by an inner blur mask, and then a faint white overlay on top. setBitmap works out the
 * average from a downscaled copy, stores it as the paint colour and invalidates. onSizeChanged
 * records the size that onDraw uses for the rectangle. onDraw paints the coloured fill only once a
 * bitmap has been set, and paints the overlay on every pass.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BlurView extends View {
    private static final String TAG = "BlurView";
    private Bitmap blurBitmap;
    private Bitmap originBitmap;
    private Paint paint;
    private int mWidth;
    private int mHeight;
    private Paint mOverlayPaint;
    /**
     * Pixel budget for averaging: 112*112 = 12544 pixels. Bitmaps with more pixels are scaled down
     * to about this area before sampling.
     */
    private int mResizeArea = 112 * 112;

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The inner blur of radius 4 fades the fill inward from the shape's edges.
        paint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.INNER));

        mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // In ARGB notation the leading 1F gives alpha 31/255, roughly 12% opacity, over any fill.
        mOverlayPaint.setColor(Color.parseColor("#1FFFFFFF"));
    }

    public void setBitmap(Bitmap bitmap){
        Log.i(TAG, "setBitmap "+bitmap);
        originBitmap = bitmap;
        if(paint != null && bitmap != null) {
            int color;
            // The average is computed once per setBitmap call, not on every draw. Only the
            // resulting colour is kept in the paint.
            color = getAverageColor(bitmap);
            Log.i(TAG, "setBitmap color "+color);
            paint.setColor(color);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        Log.i(TAG, "onSizeChanged width "+w+",height "+h);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i(TAG, "onDraw originBitmap "+originBitmap);
        // mWidth and mHeight stay 0 until the first onSizeChanged, so a draw before layout uses an
        // empty rectangle.
        RectF rect = new RectF(0,0,mWidth,mHeight);
        if(paint != null && originBitmap != null) {
            canvas.drawRoundRect(rect, 4, 4, paint);
        }
        canvas.drawRoundRect(rect, 4, 4, mOverlayPaint);
    }

    /**
     * Adds up red, green and blue over every pixel of the downscaled bitmap and divides by the
     * pixel count. Alpha is ignored and the result is forced opaque. Example: pixels (200,0,0) and
     * (100,50,0) give (150,25,0).
     */
    private int getAverageColor(Bitmap bitmap) {
        Bitmap bmp = scaleBitmapDown(bitmap);
        int red = 0;
        int green = 0;
        int blue = 0;
        int pixelCount = 0;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int color = bmp.getPixel(i, j);
                pixelCount++;
                red += Color.red(color);
                green += Color.green(color);
                blue += Color.blue(color);
            }
        }
        return Color.argb(255, red/pixelCount, green/pixelCount, blue/pixelCount);
    }

    /**
     * Scales by the square root of the area ratio so the aspect ratio is kept. Example: 448x224 =
     * 100352 pixels gives ratio 0.125 and scale about 0.3536, which yields ceil(158.4)=159 by
     * ceil(79.2)=80.
     */
    private Bitmap scaleBitmapDown(Bitmap bitmap)
    {
        // -1 marks no scaling. A bitmap at or under the budget is returned as the same object.
        double resizeScale = -1;
        if (mResizeArea > 0)
        {
            int bitmapArea = bitmap.getWidth() * bitmap.getHeight();
            if (bitmapArea > mResizeArea)
            {
                double areaRatio = (double) mResizeArea / (double) bitmapArea;
                resizeScale = Math.sqrt(areaRatio);
            }
        }

        if (resizeScale > 0)
        {
            int width = (int) Math.ceil(bitmap.getWidth() * resizeScale);
            int height = (int) Math.ceil(bitmap.getHeight() * resizeScale);
            // Passing false turns off filtering. Sampling is nearest-neighbour, which is enough
            // for an average.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        return bitmap;
    }
}
