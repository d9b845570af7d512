/*
 * Draws a signal icon plus an optional data-activity overlay from a SignalIconState, using bitmaps
 * fetched from an LRU cache by resource id. updateState stores the state, then setIconRect loads
 * the main bitmap and its source rect, then setActivity picks an in/out arrow bitmap and places it
 * in the bottom-right corner; subclasses override both steps. draw paints the icon into mIconDst
 * and the overlay at its computed rect, through one shared Paint that setAlpha and setColorFilter
 * modify.
 */
package com.ralsadex.cyberui.status.statusbar.widget.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.state.SignalIconState;
import com.ralsadex.cyberui.status.statusbar.util.LruCacheUtils;

public class SignalStateDrawable extends Drawable {
    protected final String TAG = toString();

    private static final int DEFAULT_WIDTH = 40;
    private static final int DEFAULT_HEIGHT = 40;

    protected int mWidth = DEFAULT_WIDTH;
    protected int mHeight = DEFAULT_HEIGHT;

    protected final Paint mPaint = new Paint();

    protected final Rect mIconSrc = new Rect();
    /**
     * Built once from the initial 40x40 size; setWidth and setHeight don't resize it, so the icon
     * draws into 40x40 unless a subclass changes this rect.
     */
    protected final Rect mIconDst = new Rect(0, 0, mWidth, mHeight);

    protected final Rect mInOutSrc = new Rect();
    protected final Rect mInOutDst = new Rect();

    protected Bitmap mIcon;
    protected Bitmap mInOut;

    protected SignalIconState mCurState;

    public SignalStateDrawable(SignalIconState state) {
        // Runs the same loading as later updates but skips invalidateSelf; since it runs in the
        // constructor, subclass overrides of setIconRect and setActivity run before the subclass
        // constructor body.
        updateState(state, false);
    }

    /**
     * Only read on the next updateState, when setActivity positions the overlay; changing the size
     * alone moves nothing already placed.
     */
    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void updateState(SignalIconState state) {
        updateState(state, true);
    }

    /**
     * Order matters: setIconRect must run before setActivity because subclasses place the overlay
     * relative to mIcon. A null state throws in setIconRect.
     */
    public void updateState(SignalIconState state, boolean invalidate) {
        Log.d(TAG, "updateState: " + state + ", invalidate: " + invalidate);

        mCurState = state;
        setIconRect(mCurState);
        setActivity(mCurState);

        if (invalidate) {
            invalidateSelf();
        }
    }

    protected void setIconRect(SignalIconState state) {
        mIcon = LruCacheUtils.getInstance().getDrawableBitmap(state.resId);
        // If the cache returns null, draw skips the icon, while mIconSrc keeps the previous
        // bitmap's size.
        if (mIcon != null) {
            mIconSrc.right = mIcon.getWidth();
            mIconSrc.bottom = mIcon.getHeight();
        }
    }

    protected void setActivity(SignalIconState state) {
        // Both flags give the up/down arrow, one flag gives that direction, neither gives the none
        // icon; drawActivity false clears the overlay.
        if (state.drawActivity) {
            if (state.activityIn && state.activityOut) {
                mInOut = LruCacheUtils.getInstance().getDrawableBitmap(R.drawable.ic_signal_up_down);
            } else if (state.activityIn) {
                mInOut = LruCacheUtils.getInstance().getDrawableBitmap(R.drawable.ic_signal_down);
            } else if (state.activityOut) {
                mInOut = LruCacheUtils.getInstance().getDrawableBitmap(R.drawable.ic_signal_up);
            } else {
                mInOut = LruCacheUtils.getInstance().getDrawableBitmap(R.drawable.ic_signal_none);
            }
        } else {
            mInOut = null;
        }

        if (mInOut != null) {
            mInOutSrc.right = mInOut.getWidth();
            mInOutSrc.bottom = mInOut.getHeight();

            // Anchors the overlay to the bottom-right corner: a 12x10 bitmap in a 40x40 drawable
            // lands at left 28, top 30, right 40, bottom 40.
            mInOutDst.bottom = mHeight;
            mInOutDst.top = mHeight - mInOut.getHeight();
            mInOutDst.right = mWidth;
            mInOutDst.left = mWidth - mInOut.getWidth();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Log.d(TAG, "draw");
        canvas.translate(0, 0);
        if (mIcon != null) {
            // The whole bitmap is scaled into mIconDst, so an icon of another size is stretched to
            // fit.
            canvas.drawBitmap(mIcon, mIconSrc, mIconDst, mPaint);
            Log.d(TAG, "draw icon: " + mIconSrc + " -> " + mIconDst);
        } else {
            Log.d(TAG, "icon is null.");
        }
        if (mCurState != null && mInOut != null) {
            canvas.drawBitmap(mInOut, mInOutSrc, mInOutDst, mPaint);
            Log.d(TAG, "draw inout at " + mInOutDst);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent regardless of the bitmaps or the alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
