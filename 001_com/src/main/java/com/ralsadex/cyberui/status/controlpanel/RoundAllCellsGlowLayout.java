/*
 * Draws a bitmap over the layout after the parent's own drawing, clipped to a rounded rectangle
 * and scaled to cover the measured area with centered cropping. setBackGroudBitmap supplies the
 * bitmap and setRoundArray the corner radii. onDraw skips drawing when the bitmap is missing or
 * recycled, and drawBackGroundBitmap skips it when the radii array is null or empty.
 */
package com.ralsadex.cyberui.status.controlpanel;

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

/**
 * mRoundArray goes to Path.addRoundRect, which reads eight values: an x and y radius for each
 * corner, starting top-left and going clockwise.
 */
public class RoundAllCellsGlowLayout extends WrapperAllCellsGlowLayout {
    // 圆角值数组
    private float[] mRoundArray;
    // 绘制图片数据
    protected Bitmap mBackGroundBitMap;
    // 绘制区域
    private Rect mRect;

    public RoundAllCellsGlowLayout(final Context context) {
        super(context);
    }

    public RoundAllCellsGlowLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAllCellsGlowLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The bitmap is drawn after super.onDraw, so it covers what the parent drew.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            // The area comes from the measured size at each draw with a bitmap.
            if (mRect == null) {
                mRect = new Rect();
            }
            mRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            drawBackGroundBitmap(canvas, mBackGroundBitMap, mRect);
        }
    }

    /**
     * 设置背景图片，传入 null 时回收原图片
     *
     * @param bitmap 图片位图
     */
    public void setBackGroudBitmap(final Bitmap bitmap) {
        // Passing null recycles the current bitmap unless it is already recycled; a non-null
        // bitmap replaces the old one without recycling it.
        if (bitmap == null && mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            mBackGroundBitMap.recycle();
        }

        this.mBackGroundBitMap = bitmap;
    }

    /**
     * 设置圆角值数组
     *
     * @param roundArray 圆角值数组
     */
    public void setRoundArray(final float[] roundArray) {
        this.mRoundArray = roundArray;
        invalidate();
    }

    /**
     * 获取圆角矩形路径
     *
     * @param rect 绘制区域
     * @return 圆角矩形路径
     */
    protected Path getPath(final Rect rect) {
        // The path starts at the origin with the rect's size; drawBackGroundBitmap translates the
        // canvas to the rect's corner instead of offsetting the path.
        final Path p = new Path();
        p.addRoundRect(new RectF(0, 0, rect.width(), rect.height()), mRoundArray, Path.Direction.CCW);
        return p;
    }

    /**
     * 绘制圆角图片
     *
     * @param canvas 画布
     * @param bitmap 图片位图数据
     * @param rect   绘制区域
     */
    public void drawBackGroundBitmap(final Canvas canvas, final Bitmap bitmap, Rect rect) {
        if(bitmap == null) {
            return;
        }

        if (mRoundArray != null && mRoundArray.length > 0) {
            setBackGroudBitmap(bitmap);
            // 获取圆角路径
            Path p = getPath(rect);
            // 设置填充模式
            p.setFillType(Path.FillType.EVEN_ODD);
            // 画笔
            Paint p9Paint = new Paint();
            // 打开抗锯齿
            p9Paint.setAntiAlias(true);
            // 打开过滤
            p9Paint.setFilterBitmap(true);

            // 设置矩阵
            Matrix m = new Matrix();
            // CLAMP repeats edge pixels if the scaled bitmap falls short of the path.
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // 源图片的宽
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // 控件的宽
            int shaderWidth = rect.width();
            int shaderHeight = rect.height();

            // 按比例缩放铺满并居中裁剪
            float x = 0;
            float y = 0;
            float s = 0;
            // Compares aspect ratios without division. For a 200x100 bitmap in a 100x100 area,
            // 20000 > 10000, so s = 1 and x = (100 - 200 * 1) * 0.5 = -50, cropping 50 px from
            // each side.
            if (bitmapWidth * shaderHeight > shaderWidth * bitmapHeight) {
                s = shaderHeight / (float) bitmapHeight;
                x = (shaderWidth - bitmapWidth * s) * 0.5f;
            } else {
                s = shaderWidth / (float) bitmapWidth;
                y = (shaderHeight - bitmapHeight * s) * 0.5f;
            }

            m.setScale(s, s);
            // Offsets are rounded to whole pixels.
            m.postTranslate(Math.round(x), Math.round(y));
            bitmapShader.setLocalMatrix(m);
            p9Paint.setShader(bitmapShader);
            // 按绘制区域偏移
            canvas.translate(rect.left, rect.top);
            // 进行绘制操作
            canvas.drawPath(p, p9Paint);
            // 复原
            canvas.translate(-rect.left, -rect.top);
        }
    }
}
