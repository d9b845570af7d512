/*
 * Subclass of RealtimeBlurView that draws the blurred bitmap clipped to a rounded rectangle of the
 * view's measured size, then the overlay color in the same shape. Capture, blur and update timing
 * stay in the parent class.
 */
package com.ralsadex.mllauncher.mlblurview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 绘制圆角
 */
public class RoundCornerBlurView extends RealtimeBlurView {

    private Paint mColorPaint;
    private Paint mBitmapPaint;
    private RectF mRectF;

    public RoundCornerBlurView(Context context) {
        this(context, null);
    }

    public RoundCornerBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRectF = new RectF();
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setFilterBitmap(true);
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, float roundCornerRadius, int overlayColor) {
        mRectF.right = getMeasuredWidth();
        mRectF.bottom = getMeasuredHeight();

        // CLAMP tiling repeats the edge pixels if the scaled bitmap falls short of the rectangle.
        BitmapShader shader = new BitmapShader(blurredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Maps the small bitmap onto the full view. A 150x150 bitmap on a 300x300 view is scaled
        // by 2 on each axis.
        matrix.postScale(mRectF.width() / blurredBitmap.getWidth(), mRectF.height() / blurredBitmap.getHeight());
        shader.setLocalMatrix(matrix);

        mBitmapPaint.setShader(shader);
        canvas.drawRoundRect(mRectF,
                roundCornerRadius, roundCornerRadius, mBitmapPaint);

        // A fully transparent overlay is skipped, which saves a second round-rect draw.
        if (overlayColor != Color.TRANSPARENT) {
            mColorPaint.setColor(overlayColor);
            canvas.drawRoundRect(mRectF, roundCornerRadius, roundCornerRadius, mColorPaint);
        }
    }
}
