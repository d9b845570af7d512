/*
 * Draws the blurred bitmap inside a rounded rectangle that fills the view, replacing the base
 * class's plain rectangle drawing. The bitmap is painted through a scaled BitmapShader, and the
 * overlay color is drawn on top in the same rounded shape.
 */
package com.ralsadex.mllauncher.mlwidget.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Realtime {@link android.view.View} that draws a blurred, rounded version of another view's content on its canvas.
 */
public class WidgetRoundCornerBlurView extends WidgetRealtimeBlurView {
    private RectF mRectF = new RectF();
    private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mColorPaint;

    public WidgetRoundCornerBlurView(Context context) {
        this(context, null);
    }

    public WidgetRoundCornerBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filtering smooths the bitmap when it is scaled up from its reduced size.
        mBitmapPaint.setFilterBitmap(true);
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    @Override
    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, float roundCornerRadius, int overlayColor) {
        // Only right and bottom are set, so the rect always starts at 0, 0.
        mRectF.right = getMeasuredWidth();
        mRectF.bottom = getMeasuredHeight();
        // Scale the blurred bitmap so it fills this view.
        BitmapShader shader = new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix mMatrix = new Matrix();
        // Scales the shader so the bitmap fills the view. For example, a 100x50 bitmap in a
        // 200x100 view gets a scale of 2 on each axis.
        mMatrix.postScale(mRectF.width() / blurredBitmap.getWidth(), mRectF.height() / blurredBitmap.getHeight());
        shader.setLocalMatrix(mMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawRoundRect(mRectF, roundCornerRadius, roundCornerRadius, mBitmapPaint);
        // An overlay of 0 is fully transparent, so drawing it is skipped.
        if (overlayColor != 0) {
            mColorPaint.setColor(overlayColor);
            canvas.drawRoundRect(mRectF, roundCornerRadius, roundCornerRadius, mColorPaint);
        }
    }
}
