/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view. The radius
 * defaults to ThemeUtils.getRadius and can be overridden by the corner_radius attribute or by
 * setCornerRadius. draw rebuilds the clip path only when the size or radius has changed since the
 * last build.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralsadex.cyberui.middleware.R;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;

public class RoundImageView extends AppCompatImageView {

    //取圆角
    private int mRadius = ThemeUtils.getRadius();

    private Path mPath;

    private int mWidth, mHeight;
    /**
     * Size and radius the path was last built for; checkPathChanged compares against these.
     */
    private int mLastRadius;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        mRadius = ta.getDimensionPixelSize(
                R.styleable.RoundImageView_corner_radius, mRadius);
        ta.recycle();
    }

    private void init() {
        mPath = new Path();
        mPath.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Does not invalidate the view; the new radius is picked up at the next draw.
     */
    public void setCornerRadius(int radius) {
        mRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        // A radius of 0 draws without clipping and without the extra paint flags.
        if (mRadius != 0) {
            // The saved count lets the clip be undone after super.draw, so it does not affect
            // later drawing on the canvas.
            int saveCount = canvas.save();
            // 当大小改变时重新计算Path
            checkPathChanged();
            canvas.setDrawFilter(
                    new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.clipPath(mPath);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }

    private void checkPathChanged() {
        boolean changed = getWidth() != mWidth || getHeight() != mHeight || mLastRadius != mRadius;
        if (!changed) {
            return;
        }

        mWidth = getWidth();
        mHeight = getHeight();
        mLastRadius = mRadius;

        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, mWidth, mHeight),
                mRadius, mRadius, Path.Direction.CW);
    }
}
