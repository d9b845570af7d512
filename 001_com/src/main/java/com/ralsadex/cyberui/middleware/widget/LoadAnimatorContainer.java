/*
 * A Runnable that posts itself again turns the view to the next of mFrames evenly spaced angles
 * every 40 ms while mRunning is set. start posts the first step, and stop removes the pending one
 * and calls the listener. The frame count must be set through addAllFrames for any turn to happen;
 * with zero frames a step does nothing and posts no next step, so the loop ends.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

/**
 * A frame animation on an image view: a loading ring turned one step a frame, round and round,
 * until it is stopped. The stop listener hears once when it stops.
 */
public class LoadAnimatorContainer {
    private static final long FRAME_MILLIS = 40;
    private static final int RING_SIZE = 96;

    private ImageView mView;
    private int mFrames;
    private int mIndex;
    private boolean mRunning;
    private OnAnimationStoppedListener mListener;

    public interface OnAnimationStoppedListener {
        void onAnimationStopped();
    }

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mFrames == 0) {
                return;
            }
            // The angle is 360 * index / frames. With 12 frames, index 3 gives 90 degrees, and
            // after index 11 the index wraps to 0.
            mIndex = (mIndex + 1) % mFrames;
            mView.setRotation(360f * mIndex / mFrames);
            mView.postDelayed(this, FRAME_MILLIS);
        }
    };

    public LoadAnimatorContainer(ImageView view) {
        mView = view;
    }

    /** Shows the loading ring on the view. */
    public void init(ImageView view) {
        mView = view;
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setSize(RING_SIZE, RING_SIZE);
        ring.setStroke(8, 0xE6FFFFFF, 40, 16);
        view.setImageDrawable(ring);
    }

    public void addAllFrames(int count) {
        mFrames = count;
    }

    public void removeAllFrames() {
        mFrames = 0;
    }

    public void setOnAnimationStoppedListener(OnAnimationStoppedListener listener) {
        mListener = listener;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            // The mRunning guard keeps a second start from posting a second loop, which would
            // double the speed.
            mView.post(mStep);
        }
    }

    public void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        mView.removeCallbacks(mStep);
        if (mListener != null) {
            mListener.onAnimationStopped();
        }
    }
}
