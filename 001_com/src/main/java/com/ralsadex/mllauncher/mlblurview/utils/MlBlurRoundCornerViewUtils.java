/*
 * Draws the blurred bitmap clipped to a rounded rectangle of the host view's measured size, then
 * the overlay color in the same shape. It replaces the plain rectangle drawing of MlBlurViewUtils,
 * while capture and blur still run in the parent class.
 */
package com.ralsadex.mllauncher.mlblurview.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class MlBlurRoundCornerViewUtils extends MlBlurViewUtils {

    private Paint mColorPaint;
    private Paint mBitmapPaint;
    private RectF mRectF;


    public MlBlurRoundCornerViewUtils(View selfView) {
        super(selfView);
        mRectF = new RectF();
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setFilterBitmap(true);
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, float roundCornerRadius, int overlayColor) {
        mRectF.right = selfView.getMeasuredWidth();
        mRectF.bottom = selfView.getMeasuredHeight();

        BitmapShader shader = new BitmapShader(blurredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Scales the shader so the small bitmap fills the host. A 100x50 bitmap under a 400x200
        // host gets a factor of 4 on both axes.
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
