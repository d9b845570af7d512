/*
 * A frame layout that rotates its children like a vertical ticker. Children are stacked upward
 * from the top edge, and the first child is the one on screen. A ValueAnimator scrolls the content
 * down by the first child's height to reveal the next one. When it ends, the first child is moved
 * to the end of the child list and the next rotation is posted on mUIHandler. Rotation starts once
 * the view is attached and the message layout has been inflated, in either order. After that,
 * message-bar visibility callbacks pause or resume it.
 */
package com.ralsadex.cyberui.status.statusbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.TracesUtil;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.impl.rotatemessage.RotateMessageStatusBar;
import com.ralsadex.cyberui.status.statusbar.impl.rotatemessage.RotateMessageStatusBarInflaterListener;
import com.ralsadex.cyberui.status.statusbar.impl.rotatemessage.RotateMessageStatusVisibleChangeListener;

public class StatusBarLayout extends FrameLayout {

    private static final String TAG = StatusBarLayout.class.getSimpleName();

    /**
     * 状态栏动画时间
     */
    private static final int ANIMATOR_DURATION = 600;

    /**
     * message 显示持续时间
     */
    private int SHOW_MESSAGE_BAR_DURATION = 10 * 1000;

    /**
     * 状态栏显示持续时间
     */
    private int SHOW_STATUS_BAR_DURATION = 30 * 1000;

    /**
     * 是否 show message 完成后重启动画
     */
    private boolean mRestartAnimatorWhenEnd = true;

    /**
     * 是否挂载
     */
    private boolean mIsAttach = false;

    /**
     * 是否初始化 message 布局
     */
    private boolean mIsInflaterMessage = false;

    private long mLastStartAnimatorTime = -1;

    private final Handler mUIHandler = new Handler();

    public StatusBarLayout(Context context) {
        this(context, null);
    }

    public StatusBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAnimator.setDuration(ANIMATOR_DURATION);
        mAnimator.addUpdateListener(animation -> {
            int animatedValue = (int) animation.getAnimatedValue();
            scrollTo(0, -animatedValue);
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.i(TAG, "animator end");
                if (getChildCount() > 1) {
                    View firstView = getFirstView();
                    Log.i(TAG, "remove view is " + firstView);
                    if (firstView != null) {
                        setScrollY(0);
                        removeView(firstView);
                        addView(firstView);
                        if (RotateMessageStatusBar.getInstance() != null && firstView instanceof RotateMessageStatusBar) {
                            RotateMessageStatusBar.getInstance().pauseShowMessage();
                        }
                        if (mRestartAnimatorWhenEnd)
                            startAnimator(false, false);
                    }
                }
            }
        });
        mUIHandler.post(() -> {

        });
    }

    /**
     * 子 view 自下而上依次排列，靠右对齐
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Running top edge for each child: child 0 sits at 0 to h0, child 1 at -h1 to 0, and so
        // on. Only child 0 lies inside the bounds until the layout is scrolled.
        int bottomValue = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getMeasuredWidth() - getPaddingRight() - child.getMeasuredWidth(),
                    bottomValue,
                    getMeasuredWidth() - getPaddingRight(),
                    bottomValue + child.getMeasuredHeight());
            // Each later child is placed directly above the previous one, so scrolling to -height
            // brings the next child into view.
            bottomValue -= child.getMeasuredHeight();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttach = true;
        Log.i(TAG, "onAttachedToWindow " + mIsInflaterMessage);
        if ( mIsInflaterMessage) {
            // Both this and mInflaterListener can start rotation, so it begins whichever of attach
            // and inflate happens second.
            startAnimator(false, false);
        }
    }

    /**
     * Field initializers run before the constructor body, so this animator already exists when the
     * constructor sets it up.
     */
    private final ValueAnimator mAnimator = ValueAnimator.ofInt(0);

    private class AnimatorRunnable implements Runnable {

        /**
         * 是否忽略可见 child
         */
        private boolean ignoreChildVisible = false;

        /**
         * When true, run() skips the minimum-interval check, so forced rotations are not blocked
         * by a recent start.
         */
        private boolean isRunNow = false;

        @Override
        public void run() {
            View lastView = getFirstView();
            if (lastView == null) {
                Log.i(TAG, "do not have last view,not start animator");
                return;
            }
            long distance;
            if (!isRunNow) {
                long currentTimeMillis = System.currentTimeMillis();
                // The throttle interval depends on the first child's type: 10 s for the message
                // bar, 30 s otherwise, unless setTime changed them. For example, starting 12 s
                // after the last start with the status bar first gives 12000 < 30000, so nothing
                // happens.
                distance = lastView instanceof RotateMessageStatusBar ? SHOW_MESSAGE_BAR_DURATION : SHOW_STATUS_BAR_DURATION;
                Log.i(TAG, "runnable current view is " + lastView + ",distance time is" + distance);
                // -1 means no animation has started yet, so the first run is never throttled.
                if (mLastStartAnimatorTime > -1 && (currentTimeMillis - mLastStartAnimatorTime) < distance) {
                    Log.i(TAG, "start animator duration less,not start");
                    return;
                }
            }

            if (!ignoreChildVisible) {
                int visibleCount = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i).getVisibility() == VISIBLE) {
                        visibleCount++;
                    }
                }
                // Rotation needs a visible child to scroll in after the current one. With only one
                // visible, it would show an empty area.
                if (visibleCount < 2) {
                    Log.e(TAG, "because visible child count less 2,do not start animator");
                    return;
                }
            }


            if (RotateMessageStatusBar.getInstance() != null && !(lastView instanceof RotateMessageStatusBar)) {
                Log.i(TAG, "show message view");
                // The message bar is about to scroll into view, so its own message cycling is
                // resumed. In onAnimationEnd it is paused once it becomes the first child again
                // and leaves the screen.
                RotateMessageStatusBar.getInstance().restartShowMessage();
            }

            Log.i(TAG, "start animator");
            // The animation ends at the first child's height. That is exactly how far the content
            // must move to bring the child above into view.
            mAnimator.setIntValues(0, lastView.getMeasuredHeight());
            // Recorded at start, not end, so the throttle interval includes the 600 ms animation.
            mLastStartAnimatorTime = System.currentTimeMillis();
            mAnimator.start();

        }

        void setIgnoreChildVisible(boolean ignoreChildVisible) {
            this.ignoreChildVisible = ignoreChildVisible;
        }

        void setRunNow(boolean runNow) {
            isRunNow = runNow;
        }
    }

    private final AnimatorRunnable mAnimatorRunnable = new AnimatorRunnable();

    private void startAnimator(boolean ignoreChildVisible, boolean isRunNow) {
        // Only one rotation is ever pending, because each call replaces the previous schedule. The
        // runnable is a shared instance, so its flags are overwritten here too.
        mUIHandler.removeCallbacks(mAnimatorRunnable);
        mAnimatorRunnable.setIgnoreChildVisible(ignoreChildVisible);
        mAnimatorRunnable.setRunNow(isRunNow);
        View view = getFirstView();
        Log.i(TAG, "show view:" + view);
        if (view != null) {
            // The delay is chosen by view id, while run() throttles by view type. A non-status-bar
            // first view waits the message duration.
            int delayed = view.getId() == R.id.cl_status_bar ? SHOW_STATUS_BAR_DURATION : SHOW_MESSAGE_BAR_DURATION;
            if (isRunNow) {
                delayed = 0;
            }
            Log.i(TAG, "duration:" + delayed);
            mUIHandler.postDelayed(mAnimatorRunnable, delayed);
        }
    }

    private void startAnimatorNow(boolean ignoreChildVisible) {
        Log.i(TAG, "start animator now...");
        startAnimator(ignoreChildVisible, true);
    }

    private void afterMessageHide() {
        // This clears every pending callback on the handler, not just the rotation runnable.
        mUIHandler.removeCallbacksAndMessages(null);
        // This is cleared before end() so the synchronous onAnimationEnd rotates the children
        // without scheduling another cycle.
        mRestartAnimatorWhenEnd = false;
        if (mAnimator.isStarted() || mAnimator.isRunning()) {
            mAnimator.end();
        }
        if (getFirstView() instanceof RotateMessageStatusBar) {
            // The message bar is being hidden and may no longer count as visible, so the
            // visibility check is skipped and it is rotated away at once.
            startAnimatorNow(true);
        }
    }

    private void afterMessageShow() {
        Log.i(TAG, "after message show");
        mRestartAnimatorWhenEnd = true;
        restartAnimator(false);
    }

    private View getFirstView(){
        View view = null;
        if(getChildCount() > 0){
            view = getChildAt(0);
        }
        return view;
    }

    public void restartAnimator(boolean setPendingWhenStart) {
        TracesUtil.beginSection("restartAnimator");
        Log.i(TAG, "restart animator " + setPendingWhenStart);
        if (mAnimator.isStarted() || mAnimator.isRunning()) {
            Log.i(TAG, "animator is started,so do not restart animator");
            TracesUtil.endSection();
            return;
        }
        startAnimator(false, false);

        TracesUtil.endSection();
    }

    public void pauseAnimator() {
        Log.i(TAG, "pause animator");
        // end() runs onAnimationEnd right away, which may rotate and post the next cycle. The
        // callbacks are cleared afterward so that post is dropped as well.
        if (mAnimator.isStarted() || mAnimator.isRunning()) {
            mAnimator.end();
        }
        mUIHandler.removeCallbacksAndMessages(null);
    }

    /**
     * This is called once the message bar layout has been inflated. Rotation waits for attachment
     * if the view is not yet in a window.
     */
    private final RotateMessageStatusBarInflaterListener mInflaterListener = () -> {
        mIsInflaterMessage = true;
        Log.i(TAG, "isAttach:" + mIsAttach);
        if (mIsAttach) {
            startAnimator(false, false);
        }
    };

    public RotateMessageStatusBarInflaterListener getMessageInflaterListener() {
        return mInflaterListener;
    }

    private final RotateMessageStatusVisibleChangeListener mVisibleChangeListener = visible -> {
        if (visible) {
            afterMessageShow();
        } else {
            afterMessageHide();
        }
    };

    public RotateMessageStatusVisibleChangeListener getMessageVisibleChangeListener() {
        return mVisibleChangeListener;
    }

    public void setTime(ConfigBean bean){
        if(bean != null){
            Log.i(TAG,"net time is message:"+bean.getMessage_window_time()+", status bar:" + bean.getStatus_bar_time());
            // The config values are in seconds and are turned into milliseconds; for example, 15
            // gives 15000. They affect the next scheduling and throttle checks.
            SHOW_MESSAGE_BAR_DURATION = bean.getMessage_window_time() * 1000;
            SHOW_STATUS_BAR_DURATION = bean.getStatus_bar_time() * 1000;

        }
    }
}
