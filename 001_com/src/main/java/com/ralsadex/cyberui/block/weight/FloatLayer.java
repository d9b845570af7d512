/*
 * A block view that floats over another block and shows an image, delivered through Universal
 * Image Loader's ImageAware, as its background. Its LayoutParams wraps the
 * BaseBlockView.LayoutParams it was built from and derives its position and size from them. The
 * right and bottom edges are the source edges inset by padding. The left and top edges are inset
 * the same way, then shifted outward by the fractions of width and height stored in offset.
 * setRectToParent stores those fractions and asks the parent to lay out again.
 */
package com.ralsadex.cyberui.block.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.ralsadex.cyberui.block.base.BaseBlockView;

/**
 * @description:浮层，用于显示需要浮动的view内容
 */
public class FloatLayer extends BaseBlockView implements ImageAware {
    public static final String TAG = "FloatLayer";
    protected BlockView mBlockView;
    protected int mBlockId;
    private boolean debug = false;

    public FloatLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.viewType = 1;
        // Lets onDraw run for this view, which the debug tint needs.
        setWillNotDraw(false);
    }

    public FloatLayer(Context context) {
        this(context, null);
    }

    public void setBlockView(BlockView b) {
        mBlockView = b;
    }

    int getBlockId() {
        return mBlockId;
    }

    /**
     * 设置需要浮动的窗位置偏移
     *
     * @param rectToParent 相对于宽高的偏移比例
     */
    public void setRectToParent(RectF rectToParent) {
        // Assumes the view carries FloatLayer.LayoutParams; any other params type fails the cast.
        // The RectF is stored by reference, so later changes to it also move the layer.
        LayoutParams params = (LayoutParams) getLayoutParams();
        if (params != null) {
            params.offset = rectToParent;
        }
        if (getParent() != null) {
            getParent().requestLayout();
        }
    }

    /**
     * Returns the live RectF rather than a copy, or null before layout params are set.
     */
    public RectF getRectToParent() {
        LayoutParams params = (LayoutParams) getLayoutParams();
        if (params != null) {
            return params.offset;
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (debug) {
            canvas.drawColor(0x22ff0000);
        }
    }

    public static class LayoutParams extends BaseBlockView.LayoutParams {
        /**
         * Fractions of width and height; only left and top use them, while right and bottom ignore
         * them.
         */
        RectF offset = new RectF(0, 0, 0, 0);
        /**
         * Stays null when the source is not a BaseBlockView.LayoutParams, and then every edge and
         * size reports 0.
         */
        private BaseBlockView.LayoutParams params = null;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof BaseBlockView.LayoutParams) {
                this.params = (BaseBlockView.LayoutParams) source;
            }
        }

        @Override
        public int width() {
            // The size equals the wrapped params' child size, not the width copied from the
            // source.
            return params != null ? params.childWidth() : 0;
        }

        @Override
        public int height() {
            return params != null ? params.childHeight() : 0;
        }

        @Override
        public int childWidth() {
            return width();
        }

        @Override
        public int childHeight() {
            return height();
        }

        @Override
        public int right() {
            return params != null ? params.right() - params.getPadding().right : 0;
        }

        @Override
        public int top() {
            int ret = 0;
            if (params != null) {
                // Example: source top 100, padding top 10, offset.top 0.2 and height 200 give
                // 100+10-40=70; with offset.top 1.0 the result -90 is clamped to 0.
                ret = (int) (params.top() + params.getPadding().top
                        - offset.top * height());
                Log.v(TAG, "floatlayer top:" + ret);
                ret = ret >= 0 ? ret : 0;
            }
            return ret;
        }

        @Override
        public int left() {
            // Example: left 50, padding 5, offset.left 0.1 and width 300 give 50+5-30=25. Unlike
            // top, this value is not clamped and can go negative.
            return params != null ? (int) (params.left() + params.getPadding().left - offset.left * width()) : 0;
        }

        @Override
        public int bottom() {
            return params != null ? params.bottom() - params.getPadding().bottom : 0;
        }

        @Override
        public Rect getDrawingRect() {
            // Built from the computed edges, so the rect is wider than width() whenever
            // offset.left is positive.
            return new Rect(left(), top(), right(), bottom());
        }
    }

    @Override
    public ViewScaleType getScaleType() {
        // Asks the loader to decode the image for crop scaling.
        return ViewScaleType.CROP;
    }

    @Override
    public View getWrappedView() {
        return this;
    }

    @Override
    public boolean isCollected() {
        // Reports the view as never collected, so the loader keeps delivering images to it.
        return false;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // The loaded image replaces the background rather than drawing as content.
        setBackgroundDrawable(drawable);
        return true;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        // The bitmap is wrapped in a drawable and set as the background, the same way
        // setImageDrawable does.
        setBackgroundDrawable(new BitmapDrawable(bitmap));
        Log.v(TAG, "setImageBitmap");
        return false;
    }
}
