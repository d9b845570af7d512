/*
 * A vertical feed list for D-pad navigation that keeps focus inside itself and restores it to the
 * last focused item. requestChildFocus records the focused adapter position and inner view, and
 * onRequestFocusInDescendants uses them when focus comes back into the list. focusSearch replaces
 * the default search for each direction: it scrolls when the next target is not laid out yet and
 * keeps the current view whenever the result would leave the list. Key events go first to an
 * optional key listener, then to border handling, then to the normal dispatch. The list also asks
 * for more data near its end and can fade children near its top edge.
 */
package com.ss.android.ott.uisdk.longvideo.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.Logger;
import com.ixigua.commonui.view.recyclerview.HeaderFooterRecyclerView;
import com.ss.android.ott.uisdk.helper.FadingEdgeDrawer;
import com.ss.android.ott.uisdk.helper.KeyUtils2;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemView;
import com.ss.android.ott.uisdk.widget.ButtonLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LVFeedRecyclerView extends HeaderFooterRecyclerView implements View.OnFocusChangeListener {

    private static final String TAG = "LVFeedRecyclerView";
    /**
     * -1 means no item has been recorded; the value is only used for restoring focus once
     * focusPositionValid is true.
     */
    private int currentFocusPosition = -1;

    private LoadMoreListener loadMoreListener;

    private KeyEventListener keyEventListener = null;
    private int scrollMode = SCROLL_MODE_SLOW_TO_BOTTOM;
    private FocusPositionListener focusPositionListener;
    private static final int SCROLL_MODE_SLOW_TO_BOTTOM = 1;
    private static final int SCROLL_MODE_LINER = 2;
    private static final int SCROLL_MODE_ITEM_S_ITEM = 3;
    /**
     * Set to true by requestChildFocus and never reset, so a position given through
     * setCurrentFocusPosition before any child has had focus is ignored when restoring.
     */
    private boolean focusPositionValid = false;
    private FadingEdgeDrawer fadingEdgeHelper;
    private long lastEventTime = 0;
    /**
     * How many items before the end the list starts asking for more; with 0, only reaching the
     * last item triggers it.
     */
    private int loadMoreBeforehandCount;
    private BorderListener borderListener;
    /**
     * The inner view that last took focus inside an item, or null when the item view itself was
     * focused; the weak reference does not keep recycled views alive.
     */
    private WeakReference<View> focusedViewRef;

    public LVFeedRecyclerView(Context context) {
        this(context, null);
    }

    public LVFeedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVFeedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children get the first chance at focus; custom drawing order is enabled, item animations
        // are turned off and overscroll effects are disabled.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setLoadMoreBeforehandCount(int loadMoreBeforehandCount) {
        this.loadMoreBeforehandCount = loadMoreBeforehandCount;
    }

    public void setCurrentFocusPosition(int position) {
        this.currentFocusPosition = position;
    }

    public int getCurFocusPosition() {
        return currentFocusPosition;
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While the list does not hold focus, it offers only itself, so moving focus into it goes
        // through requestFocus and onRequestFocusInDescendants, which picks the remembered item
        // instead of the nearest one.
        if (!hasFocus() && isFocusable()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        Logger.i(TAG, "onRequestFocusInDescendants  mCurrentFocusPosition=" + currentFocusPosition + " direction=" + direction);
        int position = currentFocusPosition;
        // Without a valid remembered position, the first visible focusable item is used instead,
        // which can be -1 when none is found.
        if (currentFocusPosition == -1 || !focusPositionValid) {
            position = getFirstVisibleAndFocusablePosition();
        }
        View idx = null;
        if (getLayoutManager() != null) {
            idx = getLayoutManager().findViewByPosition(position);
        }
        if (idx != null) {
            // prefer the view that last held focus inside this item
            View focused = null;
            if (focusedViewRef != null) {
                focused = focusedViewRef.get();
            }
            // The remembered inner view is only reused when it is a direct child of the target
            // item; in other cases the item view itself is tried.
            if (focused != null && focused.getParent() == idx) {
                return focused.requestFocus();
            } else if (idx.isFocusable()) {
                return idx.requestFocus();
            } else {
                // Only when the position is -1 and the item cannot take focus: focus then goes to
                // the first focusable child found at adapter position 0 or 1.
                if (position == -1 && !idx.isFocusable()) {
                    View focusableView = getFirstFocusableView();
                    if (focusableView != null) {
                        return focusableView.requestFocus(direction, previouslyFocusedRect);
                    }
                }
            }
        }
        // The default descendant search runs when none of the cases above requested focus.
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Assumes the children cover consecutive positions; example: first visible 5 with 4 children
     * checks positions 5 to 8 and returns the first focusable one, or -1.
     */
    public int getFirstVisibleAndFocusablePosition() {
        int first = getFirstVisiblePosition();
        for (int i = first; i < first + getChildCount(); i++) {
            View v = getLayoutManager().findViewByPosition(i);
            if (v != null && v.isFocusable()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getFirstVisiblePosition() {
        // An empty list reports 0; other layout managers use the first child's adapter position,
        // which can be NO_POSITION.
        if (getChildCount() == 0) {
            return 0;
        }
        int position = 0;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            if (getChildCount() > 0) {
                position = getChildAdapterPosition(getChildAt(0));
            }
        }
        return position;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A listener that returns true consumes the event before border handling and the normal
        // dispatch.
        if (keyEventListener != null && keyEventListener.onKeyEvent(event)) {
            return true;
        }
        return handleBorderKey(event) || super.dispatchKeyEvent(event);
    }

    public void setOnDispatchKeyEvent(KeyEventListener listener) {
        this.keyEventListener = listener;
    }

    /**
     * Returns {first visible adapter position, that view's top in pixels}, or null for other
     * layout managers or when the view is not laid out; used to undo a probing scroll.
     */
    private int[] getCurY() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
            View firstVisibleView = linearLayoutManager.findViewByPosition(firstIndex);
            if (firstVisibleView == null) {
                return null;
            } else {
                int y = firstVisibleView.getTop();
                return new int[]{firstIndex, y};
            }
        }
        return null;
    }

    private void restoreScrollPosition(int[] beforeScroll) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager && (beforeScroll != null && beforeScroll.length == 2)) {
            int firstIndex = beforeScroll[0];
            int offset = beforeScroll[1];
            // The saved position is restored only when the list can no longer scroll down, that
            // is, when the probing scroll reached the end; otherwise the list stays where the
            // scroll left it.
            if (!canScrollVertically(1)) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                linearLayoutManager.scrollToPositionWithOffset(firstIndex, offset);
            }
        }
    }

    @Override
    public View focusSearch(View focusView, int direction) {
        // A null result also fails the descendant check, so whenever a current view exists, focus
        // never leaves the list and stays where it is.
        View v = focusSearchInner(focusView, direction);
        // keep focus inside this list when the result lies outside it
        if (focusView != null && !isDescendantOf(this, v)) {
            Logger.i(TAG, "寻址结果在外部");
            v = focusView;
        }
        return v;
    }

    /**
     * Walks up the parents one by one; reaching the root without meeting parent returns false.
     */
    private boolean isDescendantOf(ViewGroup parent, View child) {
        if(child == null){
            return false;
        }
        ViewParent currentParent = child.getParent();
        if (currentParent == parent) {
            return true;
        } else if (currentParent instanceof View) {
            return isDescendantOf(parent,(View)currentParent);
        }
        return false;
    }

    public View focusSearchInner(View focusView, int direction) {
        Logger.i(TAG, "进入云帆内部 focusSearchInner " + focusView + " direction:" + direction);
        int[] y = this.getCurY();
        View v = null;
        // In design units, scaled through scaleByTwo before scrolling.
        int scrollDist = 120;
        if (direction == FOCUS_DOWN) {
            // Going down: when no target is laid out, the list scrolls by the probe distance and
            // searches again, because scrollBy lays out the rows it brings in; if still nothing is
            // found, the scroll is undone where possible and focus stays.
            v = FocusFinder.getInstance().findNextFocus(this, focusView, direction);
            if (v == null) {
                this.scrollBy(0, ScreenUtils.scaleByTwo(scrollDist));
                View afterScroll = FocusFinder.getInstance().findNextFocus(this, focusView, direction);
                if (afterScroll != null) {
                    v = afterScroll;
                } else {
                    this.restoreScrollPosition(y);
                    v = focusView;
                }
            }
        } else if (direction == FOCUS_RIGHT) {
            // Going right uses forward focus order instead of geometry, so it can move to the next
            // row; at the last focusable view the list only scrolls down by a scaled 220 and keeps
            // focus.
            if (focusView != null && focusView == this.getLastFocusableView()) {
                this.scrollBy(0, ScreenUtils.scaleByTwo(220));
                v = focusView;
            } else {
                v = super.focusSearch(focusView, FOCUS_FORWARD);
            }
        } else if (direction == FOCUS_LEFT) {
            // Going left stays put at the first focusable view; otherwise it uses backward order
            // but refuses to move from a non-ButtonLinearLayout onto a ButtonLinearLayout, or from
            // a BaseItemView onto a TextView.
            if (focusView != null && focusView == this.getFirstFocusableView()) {
                v = focusView;
            } else {
                v = super.focusSearch(focusView, FOCUS_BACKWARD);
                if (v instanceof ButtonLinearLayout && focusView != null) {
                    if (!(focusView instanceof ButtonLinearLayout)) {
                        v = focusView;
                    }
                } else if (focusView instanceof BaseItemView && v instanceof TextView) {
                    v = focusView;
                }
            }
        } else if (direction == FOCUS_UP) {
            // Going up is a plain geometric search; a null result keeps the current view through
            // focusSearch.
            v = FocusFinder.getInstance().findNextFocus(this, focusView, direction);
        }
        return v;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Logger.i(TAG, "requestChildFocus  before=" + currentFocusPosition);
        // child is the direct item view, so this records the item's adapter position, not the
        // position of an inner view.
        currentFocusPosition =  getChildViewHolder(child).getAdapterPosition();
        focusPositionValid = true;
        Logger.i(TAG, "requestChildFocus  after=" + currentFocusPosition);
        // The listener is told only when focus lands on a view inside an item, not when the item
        // view itself takes focus.
        if(focusPositionListener != null && child != focused){
            focusPositionListener.onPositionChanged(currentFocusPosition);
        }
        focusedViewRef = child != focused ? new WeakReference<>(focused) : null;
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v != null && v != this) {
            int position = RecyclerView.NO_POSITION;
            position = getChildAdapterPosition(v);
        } else {
            Logger.d(TAG, "itemView为空或没有焦点，无法触发回调.");
        }
    }


    public void setOnBorderListener(BorderListener listener) {
        this.borderListener = listener;
    }

    private boolean handleBorderKey(KeyEvent event) {
        // Keys that do not map to a direction give -1 and are passed on; the action is not
        // checked, so key-up events are handled the same way.
        int direction = KeyUtils2.toDirection(event.getKeyCode());
        if (direction != -1) {
            RecyclerView gridView = this;
            if (KeyUtils2.isAtBorder(gridView, direction)) {
                if (borderListener != null) {
                    // At a border the listener's answer becomes the dispatch result; without a
                    // listener the key goes on to the normal dispatch.
                    return borderListener.onBorderKey(event, direction, gridView);
                }
            }
        }
        return false;
    }

    public View getFirstFocusableView() {
        View view = null;
        // Uses the first child of the item at adapter position 0 if that item is a
        // ConstraintLayout, otherwise checks position 1 the same way; returns null if that view is
        // not laid out or not focusable.
        View first = getLayoutManager().findViewByPosition(0);
        if (first != null && first instanceof ConstraintLayout) {
            View second = ((ConstraintLayout) first).getChildAt(0);
            if (second != null && second.isFocusable()) {
                view = second;
            }
        } else if (getLayoutManager().findViewByPosition(1) != null) {
            View second = getLayoutManager().findViewByPosition(1);
            if (second != null && second instanceof ConstraintLayout) {
                View third = ((ConstraintLayout) second).getChildAt(0);
                if (third != null && third.isFocusable()) {
                    view = third;
                }
            }
        }
        return view;
    }

    public View getLastFocusableView() {
        int count = this.getLayoutManager().getItemCount();
        View view = null;
        View lastChild = null;
        // The last adapter position that is not a footer; example: 10 items with 1 footer gives
        // position 8, whose last child is returned if it is focusable.
        int viewIndex = count - 1 - getFooterViewsCount();
        View footView = getLayoutManager().findViewByPosition(viewIndex);
        if (footView != null && footView instanceof ConstraintLayout) {
            ConstraintLayout constraintLayout = (ConstraintLayout) footView;
            int childCount = constraintLayout.getChildCount();
            if (childCount > 0) {
                lastChild = constraintLayout.getChildAt(childCount - 1);
            }
        }
        if (lastChild != null && lastChild.isFocusable()) {
            view = lastChild;
        }

        return view;
    }

    @Override
    public int getLastVisiblePosition() {
        int childCount = this.getChildCount();
        // Follows the same rules as getFirstVisiblePosition: 0 for an empty list, and the last
        // child's adapter position for other layout managers.
        if (childCount == 0) {
            return 0;
        }
        int position = 0;
        if (this.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) this.getLayoutManager()).findLastVisibleItemPosition();
        } else {
            position = this.getChildAdapterPosition(getChildAt(childCount - 1));
        }
        return position;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE
                && loadMoreListener != null
                && this.getAdapter() != null
                && this.getLastVisiblePosition() >= this.getAdapter().getItemCount() - (loadMoreBeforehandCount + 1)) {
            loadMoreListener.onLoadMore();
        }
        super.onScrollStateChanged(state);
    }

    public void setLVChannelScrollMode(int mode) {
        // An unknown mode falls back to slow-to-bottom instead of keeping the previous mode.
        if (mode == SCROLL_MODE_SLOW_TO_BOTTOM || mode == SCROLL_MODE_LINER || mode == SCROLL_MODE_ITEM_S_ITEM) {
            this.scrollMode = mode;
        } else {
            scrollMode = SCROLL_MODE_SLOW_TO_BOTTOM;
        }
    }

    public void setOnFocusePositionChangeListener(FocusPositionListener listener) {
        this.focusPositionListener = listener;
    }

    /**
     * Returning true consumes the key before any other handling.
     */
    public interface KeyEventListener {
        boolean onKeyEvent(KeyEvent event);
    }

    public interface FocusPositionListener {
        void onPositionChanged(int position);
    }

    /**
     * The returned value becomes the result of dispatchKeyEvent for a key pressed at the list's
     * border.
     */
    public interface BorderListener {
        boolean onBorderKey(KeyEvent event, int direction, RecyclerView gridView);
    }

    public interface LoadMoreListener {
        boolean onLoadMore();
    }

    /**
     * Turning the fade off drops the helper, so the length and top settings made earlier are lost,
     * and later calls to them do nothing until the fade is turned on again.
     */
    public void setFadingEdgeEnable(boolean enable) {
        if (enable) {
            if (fadingEdgeHelper == null) {
                fadingEdgeHelper = new FadingEdgeDrawer();
            }
        } else {
            fadingEdgeHelper = null;
        }
    }

    public void setTopFadingEdgeEnable(boolean enable) {
        // Redraws only when the top setting actually changes.
        if (fadingEdgeHelper != null && fadingEdgeHelper.isTop() != enable) {
            fadingEdgeHelper.setTop(enable);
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
        if (fadingEdgeHelper == null) return super.drawChild(canvas, child, drawingTime);
        // Children whose top is at or below the fade length are drawn directly; example: with a
        // fade length of 60, a child at top 40 goes through the layer path.
        if (child.getTop() >= fadingEdgeHelper.getFadeLength()) return super.drawChild(canvas, child, drawingTime);

        // children inside the fade area are drawn into a layer so the fade can be applied over them
        final int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                null, Canvas.ALL_SAVE_FLAG);
        boolean more = super.drawChild(canvas, child, drawingTime);
        fadingEdgeHelper.draw(canvas, getWidth(), getHeight());
        canvas.restoreToCount(sc);
        return more;
    }
}
