/*
 * Draws an optional background bitmap over the layout's own drawing, clipped to a rounded
 * rectangle and scaled to cover the view. setBackGroudBitmap stores the bitmap and setRoundArray
 * stores the corner radii. onDraw then passes them to drawBackGroundBitmap, which draws nothing
 * until both are set. The destination rectangle comes from the measured size on the first draw
 * that has a bitmap, and it is reused after that.
 */
package com.ralsadex.cyberui.application.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.ralsadex.cyberui.middleware.widget.WrapperAllCellsGlowLayout;

public class RoundAllCellsGlowLayout extends WrapperAllCellsGlowLayout {
    /**
     * The bitmap that onDraw paints. It is skipped once it has been recycled.
     */
    protected Bitmap mBackGroundBitMap;
    /**
     * Corner radii handed to Path.addRoundRect, which reads them as x/y pairs for each of the four
     * corners.
     */
    private float[] mRoundArray;
    private Rect mRect;

    public RoundAllCellsGlowLayout(Context context) {
        super(context);
    }

    public RoundAllCellsGlowLayout(Context context, AttributeSet attribute) {
        super(context, attribute);
    }


    public RoundAllCellsGlowLayout(Context context, AttributeSet attribute, int defStyle) {
        super(context, attribute, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            // Built once from the measured size and reused on later draws.
            if (mRect == null) {
                mRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }
            drawBackGroundBitmap(canvas, mBackGroundBitMap, mRect);
        }

    }


    public void setBackGroudBitmap(Bitmap bitmap) {
        // Passing null recycles the old bitmap. A non-null argument replaces the old one without
        // recycling it.
        if (bitmap == null && mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            mBackGroundBitMap.recycle();
        }
        mBackGroundBitMap = bitmap;
    }

    public void setRoundArray(float[] roundArray) {
        mRoundArray = roundArray;
        // Redraws so the new radii take effect.
        invalidate();
    }

    protected Path getPath(Rect dest) {
        Path rect = new Path();
        // The path is built at the origin. drawBackGroundBitmap shifts the canvas to dest's
        // position before drawing it.
        rect.addRoundRect(new RectF(0, 0, dest.width(), dest.height()), mRoundArray, Path.Direction.CCW);
        return rect;
    }

    public void drawBackGroundBitmap(Canvas canvas, Bitmap bitmap, Rect dest) {
        if (bitmap == null)
            return;
        if (mRoundArray == null || mRoundArray.length <= 0)
            return;
        //cache bitmap
        setBackGroudBitmap(bitmap);
        //create path
        Path path = getPath(dest);

        //create paint
        path.setFillType(Path.FillType.EVEN_ODD);
        Paint modelPaint = new Paint();
        modelPaint.setAntiAlias(true);
        modelPaint.setFilterBitmap(true);

        //create matrix
        Matrix matrix = new Matrix();
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int destWidth = dest.width();
        int destHeight = dest.height();
        float scaleX = 1f;
        float scaleY = 1f;
        float dx = 0;
        float dy = 0;
        // Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to the
        // destination height and centered horizontally. Otherwise it is scaled to the width and
        // centered vertically, so the shape is fully covered. Example: a 200x100 bitmap into
        // 100x100 gives scale 1 and dx -50, which crops 50 pixels on each side.
        if (bitmapWidth * destHeight > destWidth * bitmapHeight) {
            scaleX = (float) destHeight / (float) bitmapHeight;
            scaleY = scaleX;
            dx = (destWidth - bitmapWidth * scaleX) * 0.5f;
            dy = 0;
        } else {
            scaleX = (float) destWidth / (float) bitmapWidth;
            scaleY = scaleX;
            dx = 0;
            dy = (destHeight - bitmapHeight * scaleY) * 0.5f;
        }
        matrix.setScale(scaleX, scaleY);
        // Offsets are rounded to whole pixels.
        matrix.postTranslate(Math.round(dx), Math.round(dy));
        bitmapShader.setLocalMatrix(matrix);
        modelPaint.setShader(bitmapShader);

        // Moves to dest's origin to match the origin-based path, then undoes the shift so later
        // drawing is unaffected.
        canvas.translate(dest.left, dest.top);
        canvas.drawPath(path, modelPaint);
        canvas.translate(-dest.left, -dest.top);
    }

}
