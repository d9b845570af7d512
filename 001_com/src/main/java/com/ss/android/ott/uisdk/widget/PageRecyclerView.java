/*
 * A RecyclerView tuned for key navigation. It records the adapter position of the focused child in
 * requestChildFocus. With memory focus on, it gives that child focus again when focus re-enters;
 * otherwise the first visible focusable item gets it. focusSearch keeps focus on the current item
 * at edges whose boundary flag is off. dispatchKeyEvent drops key-downs within 60 ms of the last
 * handled one and offers border keys to an OnBorderListener. Item clicks and focus changes go to
 * OnItemListener2, scroll idle can trigger load-more, and an optional FadingEdgeDrawer paints over
 * each child.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.Logger;
import com.ss.android.ott.uisdk.helper.FadingEdgeDrawer;
import com.ss.android.ott.uisdk.helper.KeyUtils2;
import com.ss.android.ott.uisdk.helper.RecyclerCenterUtils;
import com.ss.android.ott.uisdk.helper.RecyclerUtils;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.widget.adapter.AbsHeaderFooterAdapter;

import java.util.ArrayList;

public class PageRecyclerView extends RecyclerView implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = PageRecyclerView.class.getSimpleName();

    /**
     * A false flag keeps focus on the current item when focusSearch would move it out of the list
     * in that direction; setEdgeFocusEnabled sets all four.
     */
    private boolean upBoundary = false;
    private boolean downBoundary = false;
    private boolean leftBoundary = false;
    private boolean rightBoundary = false;

    private OnItemListener2 itemListener;
    protected OnLoadMoreListener loadMoreListener;
    protected int loadMoreBeforehandCount;
    protected @Nullable
    OnBorderListener borderListener;
    protected @Nullable
    OnFocusLostListener focusLostListener;

    /**
     * Set by a touch drag and consumed at the next idle state to move focus to the centre child.
     */
    protected boolean focusAfterScroll = false;
    /**
     * Adapter position of the last focused child, or -1 when none is known.
     */
    private int currentFocusPosition = -1;
    private boolean memoryFocus;
    private FadingEdgeDrawer fadingEdgeHelper;
    /**
     * Wall-clock time of the last handled key-down, used by the 60 ms throttle in
     * dispatchKeyEvent.
     */
    private long lastKeyTime;

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With FOCUS_AFTER_DESCENDANTS and focusable set, the list itself can hold focus when no
        // child takes it; addFocusables relies on this.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setItemAnimator(null);
        setFocusable(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public int getCurrentFocusPosition() {
        return currentFocusPosition;
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case SCROLL_STATE_DRAGGING:
                if (isInTouchMode()) {
                    focusAfterScroll = true;
                    setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
                }
                break;
            case SCROLL_STATE_IDLE:
                //Load More
                if (loadMoreListener != null && getLastVisiblePosition() >= getAdapter()
                        .getItemCount() - (loadMoreBeforehandCount + 1)) {
                    // Example: with 50 items and a beforehand count of 5, load-more fires when the
                    // last visible position is 44 or more. An adapter must be set whenever a
                    // load-more listener is.
                    loadMoreListener.onLoadMore();
                }

                setOverScrollMode(OVER_SCROLL_NEVER);
                //Focus Handle
                if (focusAfterScroll) {
                    focusAfterScroll = false;
                    // Within this class only a touch-mode drag sets the flag, so key-driven
                    // scrolls do not move focus here.
                    View view = getChildAt(RecyclerCenterUtils.getCenterPosition(this));
                    if (view != null) {
                        view.requestFocus();
                    }
                }
                break;
        }
        super.onScrollStateChanged(state);
    }

    /**
     * Returns 0 with no children, the layout manager's own answer for a LinearLayoutManager, and
     * otherwise the adapter position of the last child in child order.
     */
    public int getLastVisiblePosition() {
        int lastChildPosition = 0;
        if (getChildCount() == 0) {
            return lastChildPosition;
        }
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }
        lastChildPosition = getChildCount() - 1;
        return getChildAdapterPosition(getChildAt(lastChildPosition));
    }

    public void setLoadMoreBeforehandCount(int loadMoreBeforehandCount) {
        this.loadMoreBeforehandCount = loadMoreBeforehandCount;
    }

    public void setFocusLostListener(OnFocusLostListener focusLostListener) {
        this.focusLostListener = focusLostListener;
    }

    public void setCurrentFocusPosition(int currentFocusPosition) {
        this.currentFocusPosition = currentFocusPosition;
    }

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setEdgeFocusEnabled(boolean top, boolean bottom, boolean left, boolean right) {
        upBoundary = top;
        downBoundary = bottom;
        leftBoundary = left;
        rightBoundary = right;
    }

    public void setOnItemListener(@Nullable OnItemListener2 onItemListener) {
        this.itemListener = onItemListener;
        attachChildListeners();
    }


    /**
     * Covers only the children attached now; later children get listeners in
     * onChildAttachedToWindow. With an AbsHeaderFooterAdapter, header and footer positions are
     * skipped.
     */
    private void attachChildListeners() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (!(getAdapter() instanceof AbsHeaderFooterAdapter)) {
                attachListeners(view);
                continue;
            }

            AbsHeaderFooterAdapter adapter = (AbsHeaderFooterAdapter) getAdapter();
            int position = getChildAdapterPosition(view);
            if ((!adapter.isHeaderPosition(position) && !adapter.isFooterPosition(position))) {
                attachListeners(view);
            }
        }
    }

    public void setMemoryFocus(boolean memoryFocus) {
        this.memoryFocus = memoryFocus;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Example: with memory focus on and position 7 stored, item 7 gets focus if it is still
        // laid out. If findViewByPosition returns null, including for position -1, the default
        // descendant search runs.
        int position = currentFocusPosition;
        if (position == -1 || !memoryFocus) {
            position = getFirstVisibleAndFocusablePosition();
        }
        View taget = getLayoutManager() != null ? getLayoutManager().findViewByPosition(position) : null;
        if (taget != null) {
            // The list's own focus-change listener hears that it gained focus before the child
            // request is made.
            if (getOnFocusChangeListener() != null) {
                getOnFocusChangeListener().onFocusChange(this, true);
            }
            return taget.requestFocus(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Example: a first visible position of 10 with 6 children checks positions 10 to 15 and
     * returns the first focusable one, or -1 if none is focusable.
     */
    public int getFirstVisibleAndFocusablePosition() {
        int firstPosition = -1;
        int firstVisiblePostion = getFirstVisiblePosition();
        for (int i = firstVisiblePostion; i < firstVisiblePostion + getChildCount(); i++) {
            View view = getLayoutManager().findViewByPosition(i);
            if (view != null && view.isFocusable()) {
                firstPosition = i;
                break;
            }
        }
        return firstPosition;
    }

    /**
     * Like getLastVisiblePosition, this returns 0 when there are no children.
     */
    public int getFirstVisiblePosition() {
        int firstChildPosition = 0;
        if (getChildCount() == 0) {
            return firstChildPosition;
        }
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            return getChildAdapterPosition(getChildAt(0));
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // First searches for the next focus only among this list's own descendants.
        View result = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        // When nothing is found inside the list going down, it scrolls by the scaled 120 units so
        // more items are laid out, then searches once more.
        if (result == null && direction == View.FOCUS_DOWN) {
            scrollBy(0, ScreenUtils.scaleByTwo(120.0F));

            try {
                result = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            } catch (Exception e) {
                Logger.i("UISDK", "PageRecyclerView focusSearch scrollBy120 第一次重试崩溃 ");
                e.printStackTrace();
            }
        }

        if (result == null) {
            // Sideways moves with no target inside the list stay on the current item unless that
            // edge is enabled.
            if (!leftBoundary && direction == View.FOCUS_LEFT) {
                return focused;
            }

            if (!rightBoundary && direction == View.FOCUS_RIGHT) {
                return focused;
            }

            try {
                // The parent's search may find a view outside the list; an exception there leaves
                // result null.
                result = super.focusSearch(focused, direction);
            } catch (Exception e) {
                Logger.i("UISDK", "PageRecyclerView focusSearch super 崩溃 ");
                e.printStackTrace();
            }
        }

        if (result != null) {
            // findContainingItemView gives null when result is not inside one of this list's
            // items.
            View itemView = findContainingItemView(result);
            if (itemView == null) {
                // FOCUS WOULD GO TO AN ELEMENT THAT IS OUTSIDE THE RECYCLER
                if (!upBoundary && direction == View.FOCUS_UP) {
                    return focused;
                }

                if (!downBoundary && direction == View.FOCUS_DOWN) {
                    return focused;
                }

                if (!leftBoundary && direction == View.FOCUS_LEFT) {
                    return focused;
                }

                if (!rightBoundary && direction == View.FOCUS_RIGHT) {
                    return focused;
                }

                // LET THE EXTERNAL LISTENER KNOW
                if (focusLostListener != null) {
                    // This is reached only for a direction whose boundary flag is on; the outside
                    // view is still returned.
                    focusLostListener.onFocusLost(focused, direction);
                }
            }
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        if (itemListener == null) {
            return;
        }
        ViewHolder holder = RecyclerUtils.findViewHolder(this, view);
        // Views that resolve to no holder, or to a holder without a layout position, produce no
        // callback.
        if (holder != null && holder.getLayoutPosition() != NO_POSITION) {
            itemListener.onItemClicked(holder);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // This value is the memory used by onRequestFocusInDescendants. getAdapterPosition can
        // give NO_POSITION, which makes the next entry fall back to the first visible focusable
        // item.
        currentFocusPosition = getChildViewHolder(child).getAdapterPosition();
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While the list lacks focus it offers only itself, so focus arriving from outside goes
        // through onRequestFocusInDescendants and lands on the remembered item.
        if (!hasFocus() && isFocusable()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (itemListener == null) {
            return;
        }
        attachListeners(child);
    }

    private void attachListeners(View view) {
        // Existing listeners are left in place; only clickable views get the click hook and only
        // focusable views get the focus hook.
        if (view.isClickable() && !ViewCompat.hasOnClickListeners(view)) {
            view.setOnClickListener(this);
        }
        if (view.isFocusable() && view.getOnFocusChangeListener() == null) {
            view.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Calls for null or for the list itself are logged and skipped.
        if (view == null || view == this) {
            Logger.d(TAG, "itemView为空或没有焦点，无法触发回调.");
            return;
        }
        ViewHolder holder = RecyclerUtils.findViewHolder(this, view);
        if (holder != null && holder.getLayoutPosition() != NO_POSITION) {
            if (hasFocus) {
                if (itemListener != null) {
                    itemListener.onItemFocused(holder);
                }
            } else {
                if (itemListener != null) {
                    itemListener.onItemFocusLost(holder);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        long nowTime = System.currentTimeMillis();

        // Key-ups and an empty list take the default path without throttling.
        if (event.getAction() != KeyEvent.ACTION_DOWN
                || getChildCount() == 0) {
            return super.dispatchKeyEvent(event);
        }

        // Escape is reported as unhandled without reaching the children.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            return false;
        }

        // Example: for key-downs at t, t+40 and t+70 ms, the second is consumed and dropped and
        // the third is handled, since 70 > 60. Key-downs during layout computation are dropped the
        // same way.
        if (!isComputingLayout() && nowTime - lastKeyTime > 60) {
            lastKeyTime = nowTime;
            // A border listener that returns true consumes the key before normal dispatch.
            return dispatchBorderKey(event) || super.dispatchKeyEvent(event);
        }
        return true;
    }

    protected boolean dispatchBorderKey(KeyEvent event) {
        // Returns false, so normal dispatch continues, when the list itself has focus, the key
        // maps to direction -1, focus is not at the border, or no border listener is set.
        View currentFocused = findFocus();
        if (currentFocused == this) {
            return false;
        }
        int direction = KeyUtils2.keyCodeToDirection(event.getKeyCode());
        if (direction == -1) {
            return false;
        }

        boolean isBorderKey = KeyUtils2.isAtBorder(this, direction);
        if (isBorderKey) {
            if (borderListener != null) {
                return borderListener.onBorderKey(event, direction, currentFocused, this);
            }
            return false;
        }
        return false;
    }


    /**
     * The helper is created on the first call; setFadingEdgeLength has no effect before that.
     */
    public void setBottomFadingEdgeEnable(boolean bottomFadingEdgeEnable) {
        if (fadingEdgeHelper == null) {
            fadingEdgeHelper = new FadingEdgeDrawer();
        }
        if (fadingEdgeHelper.isBottom() != bottomFadingEdgeEnable) {
            fadingEdgeHelper.setBottom(bottomFadingEdgeEnable);
            invalidate();
        }
    }

    @Override
    public void setFadingEdgeLength(int length) {
        if (fadingEdgeHelper != null) {
            fadingEdgeHelper.setFadeLength(length);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (fadingEdgeHelper == null) {
            return super.drawChild(canvas, child, drawingTime);
        }

        // Each child gets its own offscreen layer, so the edge drawn next is composited together
        // with just that child.
        int layerCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        boolean ret = super.drawChild(canvas, child, drawingTime);
        fadingEdgeHelper.draw(canvas, getWidth(), getHeight());
        canvas.restoreToCount(layerCount);
        return ret;
    }

    public void setOnBorderListener(@Nullable OnBorderListener borderListener) {
        this.borderListener = borderListener;
    }

    /**
     * The returned boolean is not read in this class.
     */
    public interface OnLoadMoreListener {
        boolean onLoadMore();
    }

    public interface OnItemListener2 {
        void onItemFocused(ViewHolder holder);
        void onItemFocusLost(ViewHolder holder);
        void onItemClicked(ViewHolder holder);
    }

    /**
     * Its return value becomes dispatchKeyEvent's result when focus is at a border.
     */
    public interface OnBorderListener {
        boolean onBorderKey(KeyEvent event, int direction, View currentView, RecyclerView parent);
    }

    public interface OnFocusLostListener {
        void onFocusLost(View currentFocused, int direction);
    }
}
