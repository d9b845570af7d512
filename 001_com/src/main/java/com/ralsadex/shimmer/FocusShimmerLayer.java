/*
 * Provides an overlay FrameLayout that moves itself into a given parent and then plays a shimmer
 * sweep over its own area. showShimmer stops any running sweep and detaches from the old parent.
 * It adds the layer to the new parent, raises a flag and requests layout. The next onLayout
 * consumes that flag once: it sizes a FocusedShimmerView to the layer's bounds, starts its
 * animation and brings the layer to the front. The shimmer view is never added as a child; the
 * layer paints it by hand in onDraw.
 */
package com.ralsadex.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * just a  framelayout  to do the shining animation.
 *
 */
public class FocusShimmerLayer extends FrameLayout {

    public static final String TAG = "FocusShimmerLayer";
    private FocusedShimmerView mShimmerView;
    private Rect mRectSize = null;
    private boolean mIgnoreLayoutChanges = false;

    public FocusShimmerLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw when it has no background; without this call the shimmer drawn
        // in onDraw would never appear.
        setWillNotDraw(false);
        setFocusable(false);
    }

    public FocusShimmerLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor creates mShimmerView at once; a layer built otherwise creates it on the
     * first layout that starts the shimmer.
     */
    public FocusShimmerLayer(Context context) {
        this(context, null);

        mShimmerView = new FocusedShimmerView(context);
        mShimmerView.setAnimRepeatCount(1);

    }

    public void stopShimmeranim() {
        if (mShimmerView != null) {
            mShimmerView.stopAnimation();
        }
    }

    public void showShimmer(ViewGroup parent, ViewGroup.LayoutParams params) {
        // After removeView, getParent() returns null, so the next check succeeds. If parent is
        // null, the layer stays detached but still requests a layout.
        if (getParent() != null) {
            stopShimmeranim();
            ((ViewGroup) getParent()).removeView(this);
        }
        if (getParent() == null && parent != null) {
            parent.addView(this, params);
        }
        startShimmerAnimIgnoreLayoutChanges();
    }

    public void showShimmer(ViewGroup parent, int width, int height) {
        Log.v(TAG, "showShimmer");

        if (getParent() != null) {
            stopShimmeranim();
            ((ViewGroup) getParent()).removeView(this);
        }
        if (getParent() == null && parent != null) {
            parent.addView(this, new FrameLayout.LayoutParams(width, height));
        }
        startShimmerAnimIgnoreLayoutChanges();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The flag is cleared at once, so layouts from other causes don't restart the sweep; only
        // the layout after a start call plays it.
        if (mIgnoreLayoutChanges) {
            mIgnoreLayoutChanges = false;
            // The rect uses the layer's own coordinates, so a layer laid out from 100 to 700 gives
            // a width of 600.
            mRectSize = new Rect(0, 0, (right - left), (bottom - top));
            Log.d(TAG, "onLayout mrect =" + mRectSize.toString());

            if (mShimmerView == null) {
                mShimmerView = new FocusedShimmerView(getContext());
                mShimmerView.setAnimRepeatCount(1);
            }
            // white without alpha bits; the gradient supplies the alpha
            mShimmerView.playFocusedAnimation(mRectSize, this,
                    45, 600, 32, 8000, 0xFFFFFF);
            bringToFront();
        }
    }

    public void startShimmerAnimIgnoreLayoutChanges() {
        // The flag must be set before requestLayout so the onLayout that follows sees it.
        mIgnoreLayoutChanges = true;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mShimmerView != null) {
            // mShimmerView is not in the view tree, so it is only drawn here, onto this layer's
            // canvas.
            mShimmerView.draw(canvas);
        }
    }
}
