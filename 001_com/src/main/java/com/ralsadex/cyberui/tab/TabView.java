/*
 * A horizontal Leanback grid of tabs that turns D-pad input into tab selection callbacks and keeps
 * each tab's focus styling in step. Key events pass through dispatchKeyEvent, which marks held
 * left/right keys as repeats and lets only every other repeat move the grid. The grid's selection
 * callback then either reports the tab at once or, while a key repeats, reports nothing and hands
 * the report to ItemSelectedRunnable until the key is released or 300 ms pass. Global focus
 * listeners, added on attach and removed on detach, decide which tab keeps a secondary highlight
 * and restyle bound tabs. No selection is reported until setOnTabItemSelectListener has been
 * called.
 */
package com.ralsadex.cyberui.tab;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.leanback.SimpleHorizontalGridView;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.middleware.base.widget.interpolator.MViscousFluidInterpolator;
import com.ralsadex.cyberui.middleware.settings.LocalFeatureConfig;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.mlauncher.subject.utils.ViewUtils;
import com.ralsadex.cyberui.tab.view.ITabView;
import com.ralsadex.cyberui.tab.view.SubscriberView;

public class TabView extends SimpleHorizontalGridView implements ContainFocusChildListener {
    private static final String TAG = "TabView";

    /**
     * Delay in milliseconds before a selection made during a key repeat is reported, unless key-up
     * reports it first.
     */
    private static final int FAST_KEYCODE_DELAY_TIME = 300;
    private static final int SCROLLING_TIME = 250;
    /**
     * Set when a left/right press arrives with a repeat count of at least one; any other down
     * event clears it, and the selection callback reads it to decide whether to defer.
     */
    private boolean isRepeatKey = false;
    private ItemSelectedRunnable mSelectRunnable;

    private TabManager.OnTabItemSelectListener mOnItemSelectListener;

    /**
     * Both start at -1, meaning no selection yet; each accepted selection shifts current into
     * last, so selecting 0 and then 3 leaves last at 0 and current at 3.
     */
    private int mLastSelectPosition = -1;
    private int mCurrentSelectPosition = -1;

    private ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener;
    private ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListenerForChangeStyle;
    /**
     * Previous and current focused ITabView children of this grid, updated only when focus lands
     * on such a child.
     */
    private View mLastFocusedView = null;
    private View mCurrentFocusedView = null;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Extra pixels kept laid out beyond the visible area, applied through setExtraLayoutSpace in
     * the constructor.
     */
    private final int EXTRA_LAYOUT_SPACE = 250;
    private boolean mIsSecondTabView;
    private boolean isIgnoreNextFocusChanged;
    /**
     * Last value passed to dispatchTextStyleChange and returned by containFocusChild; it only
     * changes while the style listener is registered.
     */
    private boolean mContainFocusedChild;
    private IWallPaperHelper mWallPaperHelper;
    private IOnFocusChangedListener iOnFocusChangedListener;

    public void setSecondTabView(boolean isSecondTabView) {
        mIsSecondTabView = isSecondTabView;
    }

    /**
     * Created lazily by configSmoothScrollByInterpolator and then reused for every scroll.
     */
    Interpolator mInterpolator = null;

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setExtraLayoutSpace(EXTRA_LAYOUT_SPACE);
    }

    /**
     * Leanback 1.0, the version served, has no SmoothScrollByBehavior: the grid's smooth scrolls
     * take this duration and curve here, as that behaviour gives them.
     */
    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy, configSmoothScrollByInterpolator(dx, dy),
                configSmoothScrollByDuration(dx, dy));
    }

    /**
     * Ignores the deltas and reads the duration from the feature config on each call, so a changed
     * setting applies to the next scroll.
     */
    public int configSmoothScrollByDuration(int dx, int dy) {
        return LocalFeatureConfig.getHorizontalTabScrollerDuration();
    }

    /**
     * Only the first call reads the animator type: value 1 picks the viscous fluid curve and any
     * other value a decelerate curve of factor 1.5. The result is cached, so later config changes
     * have no effect.
     */
    public Interpolator configSmoothScrollByInterpolator(int dx, int dy) {
        if (mInterpolator == null) {
            if (LocalFeatureConfig.getAnimerType() == 1) {
                mInterpolator = new MViscousFluidInterpolator();
            } else {
                mInterpolator = new DecelerateInterpolator(1.5f);
            }
        }
        return mInterpolator;
    }

    protected void setOnTabItemSelectListener(TabManager.OnTabItemSelectListener listener) {
        mOnItemSelectListener = listener;
        setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                Log.d(TAG, "onChildViewHolderSelectedAndPositioned: "
                        + "position = [" + position + "], " + "subposition = [" + subposition + "]");
                // Null holders and SubscriberView items are ignored entirely, so they neither
                // shift the recorded positions nor trigger callbacks.
                if (child == null || child.itemView instanceof SubscriberView) {
                    return;
                }
                mLastSelectPosition = mCurrentSelectPosition;
                mCurrentSelectPosition = position;
                // Cancels a report still waiting from an earlier selection, so during a burst of
                // repeats only the latest position is reported.
                if (mSelectRunnable != null && mSelectRunnable.hasDelayedTask()) {
                    removeCallbacks(mSelectRunnable);
                    mSelectRunnable.setHasTaskState(false);
                }
                if (mOnItemSelectListener != null) {
                    if (isRepeatKey) {
                        if (mSelectRunnable == null) {
                            mSelectRunnable = new ItemSelectedRunnable();
                        }

                        // While the key repeats, report nothing selected and defer the selection
                        mOnItemSelectListener.onNothingSelected(child.itemView, position, 0);
                        mSelectRunnable.setHasTaskState(true);
                        mSelectRunnable.setFocusView(child.itemView);
                        mSelectRunnable.setSelectIndex(position);
                        // The report fires after the delay unless another selection cancels it or
                        // key-up runs it early.
                        postDelayed(mSelectRunnable, FAST_KEYCODE_DELAY_TIME);
                    } else {
                        mOnItemSelectListener.onItemSelect(child.itemView, position, 0);
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent: " + "event = [" + event + "]");
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getAdapter() != null) {
                // At either end of the list the focused view gets a rebound animation, but the
                // event is not consumed and still reaches the grid.
                if (getSelectedPosition() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    BlockAnimUtil.rebound(findFocus(), 0);
                }

                if (getSelectedPosition() >= getAdapter().getItemCount() - 1 &&
                        event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    BlockAnimUtil.rebound(findFocus(), 2);
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // While left/right is held, repeat counts 1, 3, 5 reach the grid and 2, 4 are
                // consumed, so the selection moves on half the repeats. A first press (count 0)
                // falls through to the end, which clears isRepeatKey.
                final int repeatCount = event.getRepeatCount();
                if (repeatCount >= 1) {
                    isRepeatKey = true;
                    if (repeatCount % 2 == 0) {
                        return true;
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Releasing left/right while a report is pending cancels the timer and reports the
                // final tab at once instead of after 300 ms.
                if (mSelectRunnable != null && isRepeatKey && mSelectRunnable.hasDelayedTask()) {
                    removeCallbacks(mSelectRunnable);
                    isRepeatKey = false;
                    mSelectRunnable.run();
                    return super.dispatchKeyEvent(event);
                }
            }
        }
        // Any event not handled above, including the first press of a key, ends repeat mode.
        isRepeatKey = false;
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mOnGlobalFocusChangeListener == null) {
            // Built once and reused across attaches, so onDetachedFromWindow removes the same
            // instance that was added.
            mOnGlobalFocusChangeListener = (oldFocus, newFocus) -> {
                boolean oldFocusIsChild = ViewUtils.isChild(oldFocus, TabView.this);
                boolean newFocusIsChild = ViewUtils.isChild(newFocus, TabView.this);

                Logger.d(TAG, "oldFocusIsChild:" + oldFocusIsChild + " newFocusIsChild:" + newFocusIsChild);
                boolean isTabViewHolder = newFocus instanceof ITabView;

                if (isTabViewHolder && newFocusIsChild) {
                    mLastFocusedView = mCurrentFocusedView;
                    mCurrentFocusedView = newFocus;
                }

                // Moving between two tabs of this grid clears the secondary highlight on the tab
                // focused before.
                if (mLastFocusedView instanceof ITabView
                        && isTabViewHolder && newFocusIsChild) {
                    ((ITabView) mLastFocusedView).setSecondFocus(false);
                }

                // When focus leaves for a view outside the grid or a non-tab, the tab that had
                // focus keeps a secondary highlight; otherwise any newly focused ITabView, in this
                // grid or not, loses it.
                if (oldFocus instanceof ITabView && ViewUtils.isChild(oldFocus, TabView.this)
                        && (!newFocusIsChild || !isTabViewHolder)) {
                    ((ITabView) oldFocus).setSecondFocus(true);
                } else if (isTabViewHolder) {
                    ((ITabView) newFocus).setSecondFocus(false);
                }

            };
        }

        getViewTreeObserver().addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);

        // The style listener is only registered for the primary tab row and only when the pro
        // theme is off.
        if (!mIsSecondTabView && !ThemeUtils.isThemePro()) {
            getViewTreeObserver().addOnGlobalFocusChangeListener(getOnGlobalFocusChangeListenerForChangeStyle());
        }
    }

    private ViewTreeObserver.OnGlobalFocusChangeListener getOnGlobalFocusChangeListenerForChangeStyle() {
        if (mOnGlobalFocusChangeListenerForChangeStyle == null) {
            // Tabs switch to the focused style whenever focus lands on one of this grid's tabs,
            // from inside or outside, and back when it leaves; a move between two outside views
            // changes nothing.
            mOnGlobalFocusChangeListenerForChangeStyle = (oldFocus, newFocus) -> {
                boolean lastContainsFocus = isChildView(oldFocus);
                boolean newContainsFocus = isChildView(newFocus);
                if (lastContainsFocus && !newContainsFocus) {
                    dispatchTextStyleChange(false);
                } else if (!lastContainsFocus && newContainsFocus) {
                    dispatchTextStyleChange(true);
                } else if (lastContainsFocus && newContainsFocus) {
                    dispatchTextStyleChange(true);
                }
            };
        }
        return mOnGlobalFocusChangeListenerForChangeStyle;
    }

    private boolean isChildView(View view) {
        return ViewUtils.isChild(view, TabView.this) && view instanceof ITabView;
    }

    /**
     * Walks every adapter position, but only holders currently bound return non-null, so tabs
     * bound later are not restyled here. Holders are cast to ItemBridgeAdapter.ViewHolder, so the
     * adapter must create that type.
     */
    private void dispatchTextStyleChange(boolean containsFocus) {
        mContainFocusedChild = containsFocus;
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                ItemBridgeAdapter.ViewHolder vh = (ItemBridgeAdapter.ViewHolder)
                        findViewHolderForAdapterPosition(i);
                Logger.d(TAG, "i: " + i + " vh: " + vh);
                if (vh != null && vh.itemView instanceof ITabView) {
                    ((ITabView) vh.itemView).changeStyle(containsFocus);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
        if (mOnGlobalFocusChangeListenerForChangeStyle != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListenerForChangeStyle);
        }
    }

    @Override
    public void setSelectedPosition(int position) {
        // Without items the call is dropped, and no selection report follows.
        if (getAdapter() == null || getAdapter().getItemCount() <= 0) {
            Log.v(TAG, "setSelectedPosition Adapter is null or has no item,return");
            return;
        }
        super.setSelectedPosition(position);
        Log.d(TAG, "setSelectedPosition " + position + ", " + this.hashCode());
        requestLayout();
        // Posted so it runs after the requested layout, when children sit at their new positions;
        // only attached children are checked.
        post(() -> {
            for (int index = 0; index < getChildCount(); index++) {
                View subView = this.getChildAt(index);
                if (getChildViewHolder(subView).getAdapterPosition() == mLastSelectPosition) {
                    if (subView instanceof ITabView) {
                        Log.d(TAG, "setSelectedPosition clear focus: " + mLastSelectPosition + ", " + subView);
                        ((ITabView) subView).setSecondFocus(false);
                    }
                }
                if (getChildViewHolder(subView).getAdapterPosition() == position) {
                    // Marks the new tab only if the selection callback has already recorded it as
                    // current.
                    if (position == mCurrentSelectPosition) {
                        if (subView instanceof ITabView) {
                            ((ITabView) subView).setSecondFocus(true);
                            Log.d(TAG, "setSelectedPosition subView: " + position + "，mCurrentSelectPosition：" + mCurrentSelectPosition + ", " + subView);
                        }
                    }
                }
            }
        });

        // When the selection took effect at once, a report is posted; the check is repeated inside
        // the runnable, so it is dropped if the selection moves before it runs.
        if (position == getSelectedPosition()) {
            post(() -> {
                if (position == getSelectedPosition()) {
                    if (mOnItemSelectListener != null && getLayoutManager() != null) {
                        mOnItemSelectListener.onItemSelect(getLayoutManager().getFocusedChild(), position, 0);
                    }
                }
            });
        }
    }

    @Override
    public void setSelectedPositionSmooth(int position) {
        super.setSelectedPositionSmooth(position);
        // Reports right away only when the grid already shows the target as selected after the
        // call.
        if (position == getSelectedPosition() && mOnItemSelectListener != null
                && getLayoutManager() != null) {
            mOnItemSelectListener.onItemSelect(getLayoutManager().getFocusedChild(), position, 0);
        }
    }

    public void setIgnoreNextFocusChanged(boolean isIgnoreNextFocusChanged) {
        this.isIgnoreNextFocusChanged = isIgnoreNextFocusChanged;
    }

    public boolean isIgnoreNextFocusChanged() {
        return isIgnoreNextFocusChanged;
    }

    @Override
    public boolean containFocusChild() {
        return mContainFocusedChild;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // The focus callback and the wallpaper update run whether or not focus was actually taken.
        boolean requestFocus = super.requestFocus(direction, previouslyFocusedRect);
        Log.v(TAG, "requestFocus " + direction);
        if (iOnFocusChangedListener != null) {
            iOnFocusChangedListener.onFocusChanged(direction);
        }
        if (mWallPaperHelper != null) {
            mWallPaperHelper.setTabWallPaper();
        }
        return requestFocus;
    }

    public void setWallPaperHelper(IWallPaperHelper wallPaperHelper) {
        this.mWallPaperHelper = wallPaperHelper;
    }

    /**
     * Receives the direction of each focus request made on this grid, after the request has run.
     */
    public interface IOnFocusChangedListener {
        void onFocusChanged(int direction);
    }

    public void setIOnFocusChangedListener(IOnFocusChangedListener listener) {
        iOnFocusChangedListener = listener;
    }

    /**
     * Stays -1 until the second accepted selection, since the first only moves the initial -1 from
     * current into last.
     */
    public int getLastSelectPosition() {
        return mLastSelectPosition;
    }

    /**
     * Holds the view and index of a selection whose report was deferred during a key repeat;
     * hasDelayedTask tells key-up and the selection callback whether one is pending.
     */
    private class ItemSelectedRunnable implements Runnable {

        private boolean hasDelayedTask = false;
        private View focusView;
        private int selectIndex;

        protected void setHasTaskState(boolean hasDelayedTask) {
            this.hasDelayedTask = hasDelayedTask;
        }

        protected boolean hasDelayedTask() {
            return this.hasDelayedTask;
        }

        public void setFocusView(View focusView) {
            this.focusView = focusView;
        }

        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        @Override
        public void run() {
            // Cleared first, so both a timed run and a direct run from key-up leave nothing
            // pending.
            setHasTaskState(false);
            if (mOnItemSelectListener != null) {
                mOnItemSelectListener.onItemSelect(focusView, selectIndex, 0);
            }
        }
    }
}
