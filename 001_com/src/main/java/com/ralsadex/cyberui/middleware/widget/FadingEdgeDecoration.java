/*
 * Fades the start and end edges of a RecyclerView by masking its drawn content. onDraw opens an
 * offscreen layer before the children draw. onDrawOver then paints gradient rectangles over each
 * fading edge with DST_IN and restores the layer, compositing the faded result, so both callbacks
 * must run in the same frame. An edge fades only when it is enabled, has a positive length, and
 * content extends past it or its force flag is set.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 渐变边缘装饰器
 *
 */
public class FadingEdgeDecoration extends RecyclerView.ItemDecoration {
    private final static String TAG = FadingEdgeDecoration.class.getSimpleName();
    private final Paint paint = new Paint();
    private final int mOrientation;
    /**
     * DST_IN scales what is already drawn by the gradient's alpha: black keeps pixels and
     * transparent erases them.
     */
    private final Xfermode xfermode;
    /**
     * Force flags: when true, the low or high edge fades even while the list rests at its first or
     * last item.
     */
    private boolean mIsFadingLowest = false;
    private boolean mIsFadingHighest = false;
    private boolean mFadingLowEdge;
    private boolean mFadingHighEdge;
    /**
     * Extra pixels on every side of the layer; e.g. offset 10 on a 100x50 list gives a layer from
     * -10,-10 to 110,60.
     */
    private final int mParentOffset;
    private int mLowFadeShaderLength;
    private int mHighFadeShaderLength;
    private LinearGradient mLowFadeShader;
    private LinearGradient mHighFadeShader;
    private int layerId;

    public FadingEdgeDecoration(int orientation) {
        this(orientation, 0);
    }

    public FadingEdgeDecoration(int orientation, int parentOffset) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation: " + orientation);
        }
        mOrientation = orientation;
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        mFadingLowEdge = false;
        mFadingHighEdge = false;
        mParentOffset = parentOffset;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        boolean lowfading = needsFadingLowEdge(parent);
        boolean highfading = needsFadingHighEdge(parent);
        // The xfermode is cleared again at the end so the paint is in normal mode when the next
        // onDraw passes it to saveLayer.
        paint.setXfermode(xfermode);
        // E.g. length 40 on a horizontal list masks x 0..40: pixels are erased at 0 and fully kept
        // from 40 on.
        if (lowfading && mLowFadeShaderLength > 0) {
            if (mLowFadeShader == null) {
                createLowFadeShader(parent);
            }
            paint.setShader(mLowFadeShader);
            if (mOrientation == RecyclerView.HORIZONTAL) {
                c.drawRect(0, 0, mLowFadeShaderLength, parent.getHeight(), paint);
            } else {
                c.drawRect(0, 0, parent.getWidth(), mLowFadeShaderLength, paint);
            }
        }

        // Mirrors the low edge; e.g. width 300 and length 40 mask x 260..300, fading out toward
        // 300.
        if (highfading && mHighFadeShaderLength > 0) {
            if (mHighFadeShader == null) {
                createHighFadeShader(parent);
            }
            paint.setShader(mHighFadeShader);
            if (mOrientation == RecyclerView.HORIZONTAL) {
                c.drawRect(parent.getWidth() - mHighFadeShaderLength, 0, parent.getWidth(), parent.getHeight(), paint);
            } else {
                c.drawRect(0, parent.getHeight() - mHighFadeShaderLength, parent.getWidth(), parent.getHeight(), paint);
            }
        }
        paint.setXfermode(null);
        // Restoring composites the masked layer onto the canvas, using layerId from this frame's
        // onDraw.
        c.restoreToCount(layerId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        layerId = c.saveLayer(0.f - mParentOffset, 0.f - mParentOffset,
                parent.getWidth() + (float) mParentOffset, parent.getHeight() + (float) mParentOffset, paint, Canvas.ALL_SAVE_FLAG);
    }

    /**
     * The setters only store values and request no redraw, so a change shows on the next frame
     * that is drawn.
     */
    public final void setFadingLowEdge(boolean fading) {
        if (mFadingLowEdge != fading) {
            mFadingLowEdge = fading;
        }
    }


    /**
     * Zero or a negative length turns off drawing for that edge even when fading is enabled.
     */
    public void setFadingLowEdgeLength(int length) {
        if (mLowFadeShaderLength != length) {
            mLowFadeShaderLength = length;
        }
    }

    public final void setFadingHighEdge(boolean fading) {
        if (mFadingHighEdge != fading) {
            mFadingHighEdge = fading;
        }
    }

    public void setFadingHighEdgeLength(int length) {
        if (mHighFadeShaderLength != length) {
            mHighFadeShaderLength = length;
        }
    }

    public void setFadingLowest(boolean always) {
        mIsFadingLowest = always;
    }

    public void setFadingHighest(boolean always) {
        mIsFadingHighest = always;
    }

    private void createLowFadeShader(View view) {
        if (mOrientation == RecyclerView.HORIZONTAL) {
            mLowFadeShader = new LinearGradient(0, 0, mLowFadeShaderLength, 0,
                    Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
        } else {
            mLowFadeShader = new LinearGradient(0, 0, 0, mLowFadeShaderLength,
                    Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
        }
    }

    private void createHighFadeShader(View view) {
        if (mOrientation == RecyclerView.HORIZONTAL) {
            // Uses the view size at the time of creation: opaque at size minus length, transparent
            // at the far edge.
            mHighFadeShader = new LinearGradient(view.getWidth() - mHighFadeShaderLength, 0, view.getWidth(), 0,
                    Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        } else {
            mHighFadeShader = new LinearGradient(0, view.getHeight() - mHighFadeShaderLength, 0, view.getHeight(),
                    Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        }
    }

    private boolean needsFadingLowEdge(RecyclerView view) {
        if (!mFadingLowEdge) {
            return false;
        }
        // Child 0 is the first attached child, not necessarily adapter item 0; with no children
        // nothing fades.
        final View lowestView = view.getChildAt(0);
        if (lowestView == null) {
            return false;
        }
        int firstChildItemPosition = view.getChildAdapterPosition(lowestView);
        if (mOrientation == RecyclerView.HORIZONTAL) {
            // There is no fade only when item 0 is shown, forcing is off and its left edge is not
            // scrolled past 0; e.g. a left of -5 fades.
            return !(firstChildItemPosition == 0 && !mIsFadingLowest && lowestView.getLeft() >= 0);
        } else {
            return !(firstChildItemPosition == 0 && !mIsFadingLowest && lowestView.getTop() >= 0);
        }
    }

    private boolean needsFadingHighEdge(RecyclerView view) {
        if (!mFadingHighEdge) {
            return false;
        }
        final View highestView = view.getChildAt(view.getChildCount() - 1);
        if (highestView == null) {
            return false;
        }
        int itemCount = view.getAdapter().getItemCount();
        int lastChildItemPosition = view.getChildAdapterPosition(highestView);
        if (mOrientation == RecyclerView.HORIZONTAL) {
            // E.g. with 10 items, child 9 ending at 305 in a 300-wide list still fades; ending at
            // 300 does not, unless forced.
            return !(lastChildItemPosition == itemCount - 1 && !mIsFadingHighest && highestView.getRight() <= view.getWidth());
        } else {
            return !(lastChildItemPosition == itemCount - 1 && !mIsFadingHighest && highestView.getBottom() <= view.getHeight());
        }
    }
}
