/*
 * Draws a SIM icon: the main bitmap sits unscaled at the top-right, the activity overlay near the
 * drawable's bottom-left, and a state bitmap from SimIconState.stateRes is painted at (1, 1) over
 * both while activity drawing is on.
 */
package com.ralsadex.cyberui.status.statusbar.widget.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ralsadex.cyberui.status.statusbar.state.SignalIconState;
import com.ralsadex.cyberui.status.statusbar.state.SimIconState;
import com.ralsadex.cyberui.status.statusbar.util.LruCacheUtils;

public class SimStateDrawable extends SignalStateDrawable {
    protected Bitmap mStateIcon;

    public SimStateDrawable(SimIconState state) {
        super(state);
    }

    @Override
    protected void setIconRect(SignalIconState state) {
        super.setIconRect(state);
        if (mIcon != null) {
            // mIconDst matches the bitmap size, so nothing is scaled; a 30x20 icon in a 40-wide
            // drawable spans left 10 to right 40, top 0 to bottom 20.
            mIconDst.left = mWidth - mIcon.getWidth();
            mIconDst.top = 0;
            mIconDst.right = mWidth;
            mIconDst.bottom = mIcon.getHeight();
        }
    }

    @Override
    protected void setActivity(SignalIconState state) {
        super.setActivity(state);
        // Every state passed in, including through updateState, must be a SimIconState, or this
        // cast throws ClassCastException.
        final SimIconState simIconState = (SimIconState) state;
        if (simIconState.drawActivity) {
            mStateIcon = LruCacheUtils.getInstance().getDrawableBitmap(simIconState.stateRes);
        } else {
            mStateIcon = null;
        }

        if (mInOut != null && mIcon != null) {
            // Replaces the parent's bottom-right placement: 3 px from the drawable's left edge and
            // 4 px above the icon's bottom.
            mInOutDst.left = 3;
            mInOutDst.right = mInOutDst.left + mInOut.getWidth();

            mInOutDst.bottom = mIcon.getHeight() - 4;
            mInOutDst.top = mInOutDst.bottom - mInOut.getHeight();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mCurState.drawActivity && mStateIcon != null) {
            canvas.drawBitmap(mStateIcon, 1, 1, mPaint);
        }
    }
}
