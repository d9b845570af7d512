/*
 * Drawable that paints a bitmap as a rounded rectangle through a BitmapShader. The bitmap is
 * scaled to cover the bounds and centred, with margin pixels cut from each edge of both the bitmap
 * and the drawn rectangle. onBoundsChange fits the shader matrix, and draw only fills the rounded
 * rectangle.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedDrawable extends Drawable {

    protected final float cornerRadius;
    protected final int margin;
    protected final RectF mRect = new RectF();
    protected final RectF mBitmapRect;
    protected final BitmapShader bitmapShader;
    protected final Paint paint;

    private Bitmap mBitmap;

    public RoundedDrawable(Bitmap bitmap, float cornerRadius, int margin) {
        this.cornerRadius = cornerRadius;
        this.margin = margin;
        mBitmap = bitmap;
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Area of the bitmap in use, inset by margin on every side.
        mBitmapRect = new RectF (margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only the width and height of bounds are used, so the rectangle starts at (margin,
        // margin) from the canvas origin.
        mRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);

        Matrix shaderMatrix = new Matrix();
        float scale;
        float dx = 0;
        float dy = 0;

        int bitmapWidth = (int)mBitmapRect.width();
        int bitmapHeight = (int)mBitmapRect.height();
        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();

        // Cross-multiplied aspect comparison. Example: a 200x100 bitmap area in 100x100 bounds
        // gives 20000 > 10000, so scale = 100/100 = 1 and dx = (100 - 200) * 0.5 = -50, cropping
        // 50 px from each side.
        if (bitmapWidth * boundsHeight > boundsWidth * bitmapHeight) {
            scale = (float) boundsHeight / (float) bitmapHeight;
            dx = (boundsWidth - bitmapWidth * scale) * 0.5f;
        } else {
            scale = (float) boundsWidth / (float) bitmapWidth;
            dy = (boundsHeight - bitmapHeight * scale) * 0.5f;
        }
        shaderMatrix.setScale(scale, scale);
        // Subtracting the scaled inset origin makes the bitmap's margin corner land at (dx, dy).
        shaderMatrix.postTranslate(Math.round(dx - mBitmapRect.left * scale), Math.round(dy - mBitmapRect.top * scale));
        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
