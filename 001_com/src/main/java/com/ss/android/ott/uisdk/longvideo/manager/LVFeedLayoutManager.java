/*
 * Handles focus-driven scrolling in a feed list. When a child asks to be shown, it smooth-scrolls
 * so the child's lower part lands mid-list, or scrolls back up a full screen for the top rows. It
 * tells an OnScrollListener when it moves away from or back toward the top, and pendingScrollEnd
 * pairs each onApproachEnd with a later onApproachStart. It also lays out extra space past the end
 * and uses a faster scroller for position scrolls.
 */
package com.ss.android.ott.uisdk.longvideo.manager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.ott.uisdk.longvideo.base.item.blocktop.BlockTopHolder;
import com.ss.android.ott.uisdkadapter.R;

public class LVFeedLayoutManager extends LinearLayoutManager {

    private Context context;

    public LVFeedLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public LVFeedLayoutManager(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Callbacks fired from requestChildRectangleOnScreen; onApproachStart receives null when sent
     * from flushPendingScroll.
     */
    public interface OnScrollListener {
        void onApproachStart(View requestView);
        void onApproachEnd(View requestView);
    }

    private boolean skipNextRequest = false;
    /**
     * Starts false, so every request gets the default handling until setScrollEnabled(true) is
     * called.
     */
    private boolean scrollEnabled;
    /**
     * Adapter position of the child last scrolled to; a repeat request for the same position gets
     * the default handling.
     */
    private int currentPosition = 0;
    private OnScrollListener listener;

    private RecyclerView recyclerView;
    private boolean centered;
    /**
     * Set when onApproachEnd fires and cleared when the matching onApproachStart is sent.
     */
    private boolean pendingScrollEnd;
    private static final int secondScreenScrollHeight = 1080;

    public void setOnScrollListener(final OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean requestChildRectangleOnScreen(final RecyclerView parent, final View child, final Rect rect, final boolean immediate, final boolean focusedChildVisible) {
        recyclerView = parent;
        // By operator precedence this reads (touch mode and not skipping) or scrolling disabled or
        // same position as last time; any one of these falls back to the default behaviour.
        if (parent.isInTouchMode() && !skipNextRequest || !scrollEnabled || getPosition(child) == currentPosition) {
            Object object = child.getTag(R.id.flag_deal_inner_onscrenn_by_self);
            boolean flag;
            if (object instanceof Boolean) {
                flag = (boolean) object;
            } else {
                flag = false;
            }
            // a child that handles its own on-screen request is left to do so
            return flag ? false : super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
        int position = getPosition(child);
        currentPosition = position;
        skipNextRequest = false;
        if (canScrollVertically()) {
            // Puts the point half a rect height above the child's bottom at the parent's middle.
            // For example, with bottom 900, rect height 200, parent height 1080 and not centered:
            // 900 - 100 - 540 = 260 pixels down.
            int scrollY = child.getBottom() - rect.height() / 2;
            if (centered) {
                scrollY -= getPaddingTop() + (parent.getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
            } else {
                scrollY -= parent.getHeight() / 2;
            }
            // Position 1, or position 2 when the first attached view holds a BlockTopHolder,
            // counts as a top row, so the list scrolls up by the screen height instead of
            // centring.
            if (position == 1 || (position == 2 && recyclerView.getChildViewHolder(recyclerView.getChildAt(0)) instanceof BlockTopHolder)) {
                parent.smoothScrollBy(0, -UIUtils.getScreenHeight(context));
                if (listener != null && pendingScrollEnd) {
                    pendingScrollEnd = false;
                    listener.onApproachStart(child);
                }
            } else {
                // Reports leaving the top only while the list can still scroll further down.
                if (listener != null && parent.canScrollVertically(1)) {
                    pendingScrollEnd = true;
                    listener.onApproachEnd(child);
                }
                parent.smoothScrollBy(0, scrollY);
            }
        } else {
            int scrollX = child.getRight() - rect.width() / 2;
            if (centered) {
                scrollX -= getPaddingLeft() + (parent.getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
            } else {
                scrollX -= parent.getWidth() / 2;
            }
            parent.smoothScrollBy(scrollX, 0);
        }

        // Returning true tells the parent the request was handled here.
        return true;
    }

    public void setScrollEnabled(final boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * Sends a pending onApproachStart with a null view and clears the flag; does nothing if
     * nothing is pending or no listener is set.
     */
    public void flushPendingScroll() {
        if (pendingScrollEnd && listener != null) {
            pendingScrollEnd = false;
            listener.onApproachStart(null);
        }
    }

    @Override
    protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        // Asks for 1080 extra pixels laid out on the end side; the start-side entry keeps whatever
        // value it already held.
        extraLayoutSpace[1] = secondScreenScrollHeight;
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state,
                                       final int position) {
        LinearSmoothScroller scroller = new FastSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private static class FastSmoothScroller extends LinearSmoothScroller {
        private static float MILLISECONDS_PER_INCH = 80f;
        private final float speedPerPixel;

        FastSmoothScroller(Context context) {
            super(context);
            speedPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Duration is distance times milliseconds per pixel, rounded up: at 320 dpi, 80 / 320
            // = 0.25 ms per pixel, so 1000 px takes 250 ms.
            return (int) Math.ceil(Math.abs(dx) * speedPerPixel);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }
    }
}
