/*
 * Shows a column's second-level tabs as a horizontally scrolling row of images inside a block, and
 * drives the row below it from the selected tab. onBind adds the grid and calls setAdapter. Each
 * selection change records the selected view and index, moves a triangle indicator placed at the
 * head of the next row, and calls notifyChanged, which rebuilds the second ListRow's adapter
 * through notifyYongdaoAdapter. Focus moves between rows by walking up to the enclosing row view
 * and taking its sibling, and key interception adds edge shake animations and a down-arrow jump to
 * the next row. onUnBind detaches the selection listener, resets the index and removes the grid,
 * so the next onBind rebuilds everything.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.leanback.SimpleHorizontalGridView;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.desc.IChildrenBlockView;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.block.weight.TriangleView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.utils.ColumnsSecondTabClickReport;
import com.ralsadex.cyberui.displayblockview.view.ColumnImagePresenter;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.tab.view.TabImageView;
import com.ralsadex.cyberui.templatedata.beandesc.OnDescribableListener;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.ColumnsBlockBeanUtil;
import com.ralsadex.cyberui.templatedata.util.ColumnsTabBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Block view whose only child after binding is the tab grid; it also registers itself as the
 * describable listener of each ColumnsTabBean in its adapter, so that onExecute can select a tab.
 */
public class ColumnsHorizontalTabImageLayout extends BlockView implements IChildrenBlockView,
        OnDescribableListener<ColumnsTabBean> {

    private static final String TAG = "ColumnsImageTabView";
    /**
     * Created once in init and added to this view again on each onBind after onUnBind has removed
     * it.
     */
    private SimpleHorizontalGridView horizontalGridView;
    /**
     * Created on the first setAdapter call and reused afterwards; onUnBind detaches it and the
     * next setAdapter attaches it again.
     */
    private OnChildViewHolderSelectedListener onChildViewHolderSelectedListener;
    private ArrayObjectAdapter arrayObjectAdapter;
    /**
     * Replaced with a new instance on every attach and removed from the view tree observer on
     * detach.
     */
    ViewTreeObserver.OnGlobalFocusChangeListener onGlobalFocusChangeListener;
    /**
     * Item view of the last selected tab; it anchors the triangle's horizontal position and
     * receives second focus when focus leaves the tabs.
     */
    private View currentView;
    /**
     * Triangle inserted as child 0 of the next row's LinearLayout; set to null when the scroll
     * listener sees it was removed, so the next addTriangleIndicator call creates a fresh one.
     */
    private TriangleView indicatorView;
    /**
     * Index of the selected tab, -1 when none; the delayed runnable reads it through
     * CurrentIndexCallback to detect a tab change during its delay.
     */
    private int mCurrentIndex = -1;
    /**
     * Height handed to generateLayoutParams; the width there is fixed at 1920.
     */
    private int mHeight = 150;
    /**
     * Set only in setAdapter; onExecute returns early while it is null.
     */
    private List<ColumnsTabBean> columnsTabBeans;
    private ColumnsBlockBean columnsBlockBean;
    private Animation rightanimation;
    private Animation leftanimation;

    /**
     * Holds the clicked tab's title action; set by actionDeal and cleared on every selection
     * callback, so getCurrentResouce returns it only between a click and the next selection
     * change.
     */
    BlockResourceBean blockResourceBean;

    /**
     * Attached to the enclosing vertical grid: on every scroll it recreates the indicator if it
     * was removed, otherwise addTriangleIndicator only moves its margin.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (indicatorView != null && indicatorView.isHasRemoved()) {
                indicatorView = null;
            }
            if (indicatorView == null) {
                addTriangleIndicator();
            }
        }
    };

    /**
     * Without a bean, columnsBlockBean stays null, so setAdapter returns early and the grid stays
     * empty.
     */
    public ColumnsHorizontalTabImageLayout(Context context) {
        super(context);
        init();
    }

    public ColumnsHorizontalTabImageLayout(Context context, BlockBean tabBean) {
        super(context);
        init();
        setBlockBean(tabBean);
        // Only a ColumnsBlockBean supplies second tabs; other bean types are kept by the base
        // class but leave this view empty.
        if (tabBean instanceof ColumnsBlockBean) {
            columnsBlockBean = (ColumnsBlockBean) tabBean;
        }
    }

    private void init() {
        // Turns off the base view's focus scale flag; focus is reflected instead by the grid alpha
        // set in onFocusChange.
        enableFocusScale = false;
        horizontalGridView = new SimpleHorizontalGridView(getContext());
        horizontalGridView.setHorizontalSpacing(40);
        // The 116 px left padding offsets the first tab; clip-to-padding is then switched per
        // selection so the edge tabs can draw into it.
        horizontalGridView.setPadding(116, 0, 0, 0);
        horizontalGridView.setClipChildren(false);
        // Descendants are offered focus before this view itself, so focus entering the block
        // normally lands on the grid.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public void setAdapter() {
        // Without second tabs no adapter, selection listener or key interceptor is installed.
        if (columnsBlockBean == null || columnsBlockBean.getSecondTabBeans() == null) {
            return;
        }
        ColumnImagePresenter presenter = new ColumnImagePresenter();
        presenter.setIOnClickListener(new ColumnImagePresenter.IListener() {
            @Override
            public void onClick(View view) {
                // Focuses the grid first, then selects the clicked item's adapter position; -1
                // means the view has no bound position and the click is ignored.
                if (horizontalGridView != null) {
                    horizontalGridView.requestFocus();
                    int index = horizontalGridView.getChildAdapterPosition(view);
                    if (index != -1) {
                        horizontalGridView.setSelectedPosition(index);
                        actionDeal(index);
                    }
                }
            }

            @Override
            public int getPosition(ColumnsTabBean tabBean) {
                // indexOf gives -1 for a bean not in the list, while a missing list yields 0.
                if (columnsBlockBean != null && columnsBlockBean.getSecondTabBeans() != null) {
                    List<ColumnsTabBean> tabBeans = columnsBlockBean.getSecondTabBeans();
                    return tabBeans.indexOf(tabBean);
                }
                return 0;
            }

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.v(TAG, "onFocusChange: hasFocus " + hasFocus);
                if (horizontalGridView != null) {

                    // Repositions the indicator on every focus change, then dims the whole grid to
                    // 0.7 alpha when a tab loses focus and restores full opacity when one gains
                    // it.
                    addTriangleIndicator();
                    if (hasFocus) {
                        horizontalGridView.setAlpha(1.0f);
                    } else {

                        horizontalGridView.setAlpha(0.7f);
                    }
                }
            }
        });
        // A new adapter is built on each call, so every rebind shows the bean's current second-tab
        // list.
        arrayObjectAdapter = new ArrayObjectAdapter(presenter);
        columnsTabBeans = columnsBlockBean.getSecondTabBeans();
        arrayObjectAdapter.addAll(0, columnsTabBeans);
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(arrayObjectAdapter);
        horizontalGridView.setGravity(Gravity.CENTER_VERTICAL);
        horizontalGridView.setAdapter(bridgeAdapter);
        if (onChildViewHolderSelectedListener == null) {
            onChildViewHolderSelectedListener = new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    Log.v(TAG, "position " + position + ",mCurrentIndex " + mCurrentIndex + ",subposition " + subposition);

                    // Any selection change discards the clicked resource, so getCurrentResouce
                    // falls back to the base resource until the next click.
                    blockResourceBean = null;

                    // Only the first and last positions may draw into the padding: with 5 tabs,
                    // positions 0 and 4 disable clipping while 1 to 3 clip to the padding.
                    if (position == 0) {
                        horizontalGridView.setClipToPadding(false);
                    } else if (horizontalGridView.getLayoutManager() != null && position == horizontalGridView.getLayoutManager().getItemCount() - 1) {
                        horizontalGridView.setClipToPadding(false);
                    } else {
                        horizontalGridView.setClipToPadding(true);
                    }
                    // Re-selecting the same index keeps the clipping update but skips the
                    // indicator move and the row refresh.
                    if (position == mCurrentIndex) {
                        return;
                    }
                    currentView = child.itemView;
                    mCurrentIndex = position;
                    // currentView and mCurrentIndex must be set first, because
                    // addTriangleIndicator reads the view and notifyChanged reads the index.
                    addTriangleIndicator();
                    notifyChanged();
                }
            };
        }

        horizontalGridView.setOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener);
        // Starts dimmed; onFocusChange raises it to full alpha when a tab gains focus.
        horizontalGridView.setAlpha(0.7f);
        horizontalGridView.setOnKeyInterceptListener(event -> {
            Log.v(TAG, "onInterceptKeyEvent event.getKeyCode() " + event.getKeyCode() + ",event.getAction " + event.getAction());
            // A right press on the last tab has nowhere to go, so the selected view shakes
            // instead; the key is not consumed and the grid still sees it.
            if (event.getAction() == KeyEvent.ACTION_DOWN && horizontalGridView.getLayoutManager() != null &&
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT &&
                    horizontalGridView.getSelectedPosition() == (horizontalGridView.getLayoutManager().getItemCount() - 1)) {
                View view = horizontalGridView.getLayoutManager().findViewByPosition(horizontalGridView.getSelectedPosition());
                if (view != null) {
                    startRightAnimation(view);
                }
            }
            // Same for a left press on the first tab, using the left shake.
            if (event.getAction() == KeyEvent.ACTION_DOWN && horizontalGridView.getLayoutManager() != null &&
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && horizontalGridView.getSelectedPosition() == 0) {
                View view = horizontalGridView.getLayoutManager().findViewByPosition(horizontalGridView.getSelectedPosition());
                if (view != null) {
                    startLeftAnimation(view);
                }
            }
            // A down press tries the row below directly; the key is consumed only when that row
            // accepted focus, otherwise the grid handles it normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                boolean result = requestFocusNexRow(View.FOCUS_DOWN, null);
                Log.v(TAG, "onInterceptKeyEvent requestFocusNexRow " + result);
                if (result) {
                    return true;
                }
            }
            return false;
        });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Follows scrolling of the enclosing vertical grid found by getVerticalGridView, if there
        // is one, to keep the indicator present.
        addScrollListener();
        // Fires for every focus change in the window but acts only when focus moves from a tab
        // image to a view that is not one.
        onGlobalFocusChangeListener = (oldFocus, newFocus) -> {
            if (oldFocus instanceof TabImageView && !(newFocus instanceof TabImageView)) {
                //从二级焦点拿到一级焦点
                if (currentView != null && (currentView instanceof TabImageView)) {
                    ((TabImageView) currentView).setSecondFocus(true);
                }
            }
        };
        getViewTreeObserver().addOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaches from the same vertical grid so the listener does not outlive this view's
        // attachment.
        removeScrollListener();
        if (onGlobalFocusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
        }
    }

    private void removeScrollListener() {
        if (getVerticalGridView(this) != null) {
            getVerticalGridView(this).removeOnScrollListener(onScrollListener);
        }
    }

    /**
     * Called from a tab click: for an in-range index it stores a resource holding the tab's title
     * action, then always sets the page bean, reports the click with the tab (null when out of
     * range) and runs the base click handling.
     */
    private void actionDeal(int index) {
        if (columnsBlockBean == null || columnsBlockBean.getSecondTabBeans() == null) {
            return;
        }

        List<ColumnsTabBean> tabBeans = columnsBlockBean.getSecondTabBeans();

        ColumnsTabBean columnsTabBean = null;
        if (index >= 0 && index < tabBeans.size()) {
            columnsTabBean = tabBeans.get(index);
            BlockActionBean blockActionBean = tabBeans.get(index).getTitleActionUrl();
            blockResourceBean = new BlockResourceBean();
            blockResourceBean.setActionBean(blockActionBean);

        }

        bean.setPageBean(getPageBean());
        ColumnsSecondTabClickReport.onSubColumnsClickReport(bean, columnsTabBean);

        clickDeal();

    }

    /**
     * Uses the page bean of the first block of the first second tab; null when there are no tabs,
     * no blocks or that block is null. Both click reports and every cloned block get this value.
     */
    private PageBean getPageBean() {
        if (columnsBlockBean == null || columnsBlockBean.getSecondTabBeans() == null) {
            return null;
        }

        List<ColumnsTabBean> columnsTabBeans = columnsBlockBean.getSecondTabBeans();
        if (columnsTabBeans.size() > 0 && columnsTabBeans.get(0).blocks.size() > 0 &&
                columnsTabBeans.get(0).blocks.get(0) != null) {
            return columnsTabBeans.get(0).blocks.get(0).getPageBean();
        }

        return null;
    }

    @Override
    public BlockResourceBean getCurrentResouce() {
        // A stored click resource takes precedence over the base class resource.
        if (blockResourceBean != null) {
            return blockResourceBean;
        }

        return super.getCurrentResouce();
    }


    private void addScrollListener() {
        if (getVerticalGridView(this) == null) {
            return;
        }
        getVerticalGridView(this).addOnScrollListener(onScrollListener);
    }

    /**
     * Places a 30x22 triangle in the row below, centred under the selected tab: leftMargin = tab
     * left + half its width - 15, so a tab at left 116 and 200 wide gives 116 + 100 - 15 = 201.
     * Nothing happens before a selection, while detached, when the margin is not positive, or when
     * the next row is not a LinearLayout.
     */
    private void addTriangleIndicator() {
        if (currentView == null || getParent() == null) {
            return;
        }
        float leftMargin = 0;
        if (currentView != null) {
            leftMargin = currentView.getLeft() + currentView.getWidth() / 2f - 30 / 2f;
        }
        View nextRowView = findNextRow(View.FOCUS_DOWN, (View) getParent());
        if (leftMargin > 0 && nextRowView instanceof LinearLayout) {
            if (indicatorView == null) {
                // The row is widened to match its parent before the triangle is inserted.
                nextRowView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                indicatorView = new TriangleView(getContext(), 30, 22, getContext().getResources().getColor(R.color.triangle_view_color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 22);
                params.leftMargin = (int) leftMargin;
                params.topMargin = 28;
                indicatorView.setLayoutParams(params);
                LinearLayout linearLayout = (LinearLayout) nextRowView;
                // A triangle left at index 0 by an earlier instance is replaced, so the row holds
                // at most one at its head.
                if (linearLayout.getChildAt(0) instanceof TriangleView) {
                    linearLayout.removeViewAt(0);
                }
                linearLayout.addView(indicatorView, 0);
                // Inserting a new triangle also refreshes the row's content for the current index.
                notifyChanged();
            } else {
                // For an existing triangle only the left margin changes; setLayoutParams then
                // requests a new layout.
                ViewGroup.LayoutParams params = indicatorView.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).leftMargin = (int) leftMargin;
                }

                indicatorView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void getDescribable(List<Describable> describables) {
        // Adds each Describable item of the tab adapter and registers this view as listener on
        // each tab bean, which routes onExecute for that tab back here.
        super.getDescribable(describables);
        if (arrayObjectAdapter != null) {
            for (int i = 0; i < arrayObjectAdapter.size(); i++) {
                Object object = arrayObjectAdapter.get(i);
                if (object instanceof Describable) {
                    describables.add((Describable) object);
                }
                if (object instanceof ColumnsTabBean) {
                    ((ColumnsTabBean) object).setDescribableListener(this);
                }
            }
        }
    }

    /**
     * Shakes the view 8 px to the right: repeat count 2 in reverse mode plays out, back and out
     * again at 150 ms per leg. The animation object is created once and reused.
     */
    private void startRightAnimation(View view) {
        if (view != null) {
            if (rightanimation == null) {
                rightanimation = new TranslateAnimation(0, 8, 0, 0);
            }
            rightanimation.setInterpolator(new OvershootInterpolator());
            rightanimation.setDuration(150);
            rightanimation.setRepeatCount(2);
            rightanimation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(rightanimation);
        }
    }

    /**
     * Swings the view between +8 and -8 px with the same three-leg timing as the right shake.
     */
    private void startLeftAnimation(View view) {
        if (view != null) {
            if (leftanimation == null) {
                leftanimation = new TranslateAnimation(8, -8, 0, 0);
            }
            leftanimation.setInterpolator(new OvershootInterpolator());
            leftanimation.setDuration(150);
            leftanimation.setRepeatCount(2);
            leftanimation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(leftanimation);
        }
    }


    @Override
    public void onBind() {
        super.onBind();
        Log.v(TAG, "onBind mCurrentIndex " + mCurrentIndex);

        // The grid is added and the adapter built only when the grid is not already a child, so
        // repeated onBind calls without onUnBind keep the current adapter and selection.
        if (horizontalGridView != null && indexOfChild(horizontalGridView) == -1) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(horizontalGridView, params);
            setAdapter();
        }
    }

    /**
     * 下一个item
     *
     * @param direction           {@link View#FOCUS_UP}, {@link View#FOCUS_DOWN},
     *                            {@link View#FOCUS_LEFT}, {@link View#FOCUS_RIGHT},
     *                            {@link View#FOCUS_FORWARD}, {@link View#FOCUS_BACKWARD}
     */
    public boolean requestFocusNexRow(int direction, Rect previouslyFocusedRect) {
        // Finds the adjacent row in the given direction, starting from this block's parent, and
        // asks it to take focus; false when there is no such row or it refused.
        View newFocus = findNextRow(direction, (View) getParent());
        if (newFocus != null) {
            Log.v(TAG, "newFocus.requestFocus " + newFocus.getClass());
            if (newFocus.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the row below for the selected tab. It runs only when the bean has a data-changed
     * listener, this view has a parent, the next row is a LinearLayout with a HorizontalGridView
     * using an ItemBridgeAdapter at child index 2, the column's second ListRow has an
     * ArrayObjectAdapter, and mCurrentIndex is inside the second-tab list.
     */
    private void notifyChanged() {
        if (columnsBlockBean == null || columnsBlockBean.getDataChangedListener() == null) {
            return;
        }
        if (getParent() == null) {
            return;
        }

        View view = findNextRow(View.FOCUS_DOWN, (View) getParent());
        if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            if (linearLayout.getChildAt(2) instanceof HorizontalGridView) {
                HorizontalGridView gridView = (HorizontalGridView) linearLayout.getChildAt(2);
                if (gridView.getAdapter() instanceof ItemBridgeAdapter) {
                    // The grid shows the adapter of the column's second row (leanback keeps the
                    // bridge adapter's own reference private).
                    ListRow yongdaoRow = getListRow();
                    ObjectAdapter objectAdapter = yongdaoRow == null ? null : yongdaoRow.getAdapter();
                    if (objectAdapter instanceof ArrayObjectAdapter) {
                        if (columnsBlockBean.getSecondTabBeans() == null) {
                            return;
                        }
                        int size = columnsBlockBean.getSecondTabBeans().size();
                        // With 3 tabs only indexes 0 to 2 pass; -1 before any selection returns
                        // here.
                        if (size <= mCurrentIndex || mCurrentIndex < 0) {
                            return;
                        }
                        notifyYongdaoAdapter(getListRow(), columnsBlockBean.getSecondTabBeans().get(mCurrentIndex), (ArrayObjectAdapter) objectAdapter);
                    }
                }
            }
        }
    }

    /**
     * Requires a non-null columnsBlockBean, which notifyChanged checks first. Returns the second
     * ListRow only when the column tab bean has exactly two rows; any other count, or a tab bean
     * of another type, gives null.
     */
    private ListRow getListRow() {
        if (columnsBlockBean.getColumnsTabBean() instanceof ColumnsTabBean) {
            List<ListRow> listRows = ((ColumnsTabBean) columnsBlockBean.getColumnsTabBean()).getListRows();
            if (listRows.size() == 2) {
                return listRows.get(1);
            }
        }
        return null;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.v(TAG, "requestFocus " + direction);
        // Left and right first try the neighbouring row, passing the previous rect only for left;
        // a refusal falls through to the default handling.
        if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
            boolean result = requestFocusNexRow(direction, direction == FOCUS_LEFT ? previouslyFocusedRect : null);
            Log.v(TAG, "requestFocus requestFocusNexRow " + result);
            if (result) {
                return true;
            }
        }
        // Up and down always send focus into the tab grid and report success, whatever the grid's
        // own result.
        if (direction == FOCUS_UP || direction == FOCUS_DOWN) {
            if (horizontalGridView != null) {
                horizontalGridView.requestFocus();
                return true;
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * 获取下一个列表
     *
     * @param direction      {@link View#FOCUS_UP}, {@link View#FOCUS_DOWN},
     *                       {@link View#FOCUS_LEFT}, {@link View#FOCUS_RIGHT},
     *                       {@link View#FOCUS_FORWARD}, {@link View#FOCUS_BACKWARD}
     */
    private View findNextRow(int direction, View currentRowView) {
        // Finds the row view that contains the start view, then returns its sibling one index
        // before (up, left) or after (down, right) within the row's parent. Any other direction
        // returns the row itself; an index outside the parent's children, or a row without a
        // parent, gives null.
        View currentRow = findRowView(currentRowView, false);
        View nextRowView = null;
        if (currentRow.getParent() != null) {
            Log.v(TAG, "findNextRow: currentRowView " + currentRow);
            ViewGroup parentView = (ViewGroup) currentRow.getParent();
            Log.v(TAG, "findNextRow: parentView " + parentView);
            int index = parentView.indexOfChild(currentRow);
            Log.v(TAG, "findNextRow: count is " + parentView.getChildCount());
            Log.v(TAG, "findNextRow: currentRowView index is " + index);
            switch (direction) {
                case View.FOCUS_UP:
                case View.FOCUS_LEFT:
                    index = index - 1;
                    break;
                case View.FOCUS_DOWN:
                case View.FOCUS_RIGHT:
                    index = index + 1;
                    break;
                default:
                    break;
            }
            Log.v(TAG, "nextRowView index is " + index);
            nextRowView = parentView.getChildAt(index);
        }
        Log.v(TAG, "findNextRow: nextRowView is " + nextRowView);
        return nextRowView;
    }


    /**
     * Climbs the parents: at the first ancestor whose parent is a RecyclerView it steps onto that
     * RecyclerView and climbs on to the next view whose parent is a RecyclerView, which it
     * returns. For V in item H of list R1, with R1 inside item W of list R2, the result is W. If
     * the top is reached first, the topmost view is returned.
     */
    private View findRowView(View currentRowView, boolean rowFound) {
        if (currentRowView.getParent() != null && currentRowView.getParent() instanceof RecyclerView) {
            if (!rowFound) {
                return findRowView((View) currentRowView.getParent(), true);
            } else {
                return currentRowView;
            }
        } else if (currentRowView.getParent() != null) {
            return findRowView((View) currentRowView.getParent(), rowFound);
        }
        return currentRowView;
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        if (horizontalGridView != null) {
            if (onChildViewHolderSelectedListener != null) {
                // Detaching the listener keeps selection callbacks from reaching this view while
                // it is unbound; setAdapter attaches it again.
                horizontalGridView.removeOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener);
            }
        }
        // Only the references and the selected index are dropped. The indicator view stays in the
        // row below until addTriangleIndicator replaces it.
        currentView = null;
        // Back to -1 so that the next selection is never mistaken for a repeat of the old index.
        mCurrentIndex = -1;
        indicatorView = null;
        // Removing all views takes the grid out, so the next onBind re-adds it and rebuilds the
        // adapter.
        removeAllViews();
    }

    @Override
    public BaseBlockView.LayoutParams generateLayoutParams(BlockBean bean) {
        // Always 1920 px wide and mHeight (150) tall, whatever the bean.
        return new ColumnLayoutParams(1920, mHeight);
    }

    //设置语音角标是否可见
    @Override
    public void setSpeechCornerIndexVisiable(int sequence) {
        // After the base class has applied the sequence, the voice corner is hidden for this
        // block.
        super.setSpeechCornerIndexVisiable(sequence);
        Log.i(TAG, "setSpeechCornerIndexVisiable " + sequence);
        if (getVoiceCornerHelper() != null) {
            getVoiceCornerHelper().setVisible(View.GONE);
        }
    }


    @Override
    public void onExecute(ColumnsTabBean columnsTabBean) {
        // Selects the tab matching the bean: the grid is focused first, then the selection moves,
        // which fires the selection listener; a bean absent from the list only focuses the grid.
        if (horizontalGridView == null) {
            return;
        }
        if (columnsTabBeans == null) {
            return;
        }
        Log.v(TAG, "onExecute: tabBean " + ColumnsTabBeanUtil.getStringTitle(columnsTabBean));
        horizontalGridView.requestFocus();
        int index = columnsTabBeans.indexOf(columnsTabBean);
        Log.v(TAG, "onExecute: index " + index);
        if (index != -1) {
            horizontalGridView.setSelectedPosition(index);
        }
    }
    /**
     * 用于将布局原来的代码变成yongdao能处理的数据，配置yongdao的数据，显示yongdao元素
     */
    public void notifyYongdaoAdapter(ListRow listRow, ColumnsTabBean columnsTabBean,
                                     ArrayObjectAdapter arrayObjectAdapter) {
        // Rebuilds the target adapter from the first block of the selected tab. The adapter and
        // the tab's group list are both cleared first, so a tab without blocks leaves them empty.
        arrayObjectAdapter.clear();
        columnsTabBean.mGroupList.clear();

        if (columnsTabBean.blocks.size() == 0) {
            return;
        }
        List<BlockResourceBean> resources = columnsTabBean.blocks.get(0).resources;

        List<Integer> types = new ArrayList();

        for (BlockResourceBean blockResourceBean : resources) {
            int id = blockResourceBean.getId();
            if (!types.contains(id)) {
                types.add(id);
            }
        }
        /**
         * 标记第一个和最后一个图片的下标
         */
        int mminPorchIndex = -1;
        // Together with mminPorchIndex, the first and last positions of resources named 1_bg
        // (case-insensitive); both stay -1 when there is none.
        int mmaxPorchIndex = -1;
        for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i).getName() != null
                    && resources.get(i).getName().equalsIgnoreCase("1_bg")) {
                if (mminPorchIndex == -1) {
                    mminPorchIndex = i;
                }
                mmaxPorchIndex = i;
            }
        }

        /**
         * 除fg外的每个资源各生成一个分组
         */
        for (int i = 0; i < resources.size(); i++) {
            // Resources named 1_fg get no group of their own; they are attached to the 1_bg with
            // the same id.
            if ("1_fg".equalsIgnoreCase(resources.get(i).getName())) {
                continue;
            }
            // The shared first block gets the tab and page bean before every clone, so each clone
            // carries them.
            columnsTabBean.blocks.get(0).setmTab(bean.getmTab());

            columnsTabBean.blocks.get(0).setPageBean(getPageBean());
            ColumnsBlockBean clonebean = ColumnsBlockBeanUtil.deepCloneBean(false,
                    columnsTabBean.blocks.get(0));
            clonebean.setSubTab(columnsTabBean);
            try {
                List<BlockResourceBean> blockResourceBeans = new ArrayList<>();
                blockResourceBeans.add(resources.get(i));
                if ("1_bg".equalsIgnoreCase(resources.get(i).getName())) {
                    /**
                     * 查找到和bg相关的所有fg资源,并且按照fg放在bg前面的顺序添加到CloneBean中，yongdaoadapter需要这样的逻辑
                     */
                    for (int j = 0; j < resources.size(); j++) {
                        // Example: resources [A 1_bg id 5, B 1_fg id 5, C 1_bg id 7, D other] give
                        // groups [B, A] marked leftmost with porch index 0, [C] marked rightmost
                        // with porch index 2, and [D] with porch index 3; B has no group.
                        if (resources.get(j).getId() == resources.get(i).getId()
                                && "1_fg"
                                .equalsIgnoreCase(resources.get(j).getName())) {
                            blockResourceBeans.add(resources.get(j));
                        }
                    }

                }
                if (blockResourceBeans.size() > 1) {
                    // Reversing puts the matching foregrounds ahead of their background.
                    Collections.reverse(blockResourceBeans);
                }

                clonebean.setResources(blockResourceBeans);

                //签名定位第一个和最后一个图片
                if (i == mminPorchIndex) {
                    // With a single 1_bg the first and last index coincide, and the else-if marks
                    // it as leftmost only.
                    clonebean.setLeftmostInPorch(true);
                } else if (i == mmaxPorchIndex) {
                    clonebean.setRightmostInPorch(true);
                }
                // The porch index is the position in the full resource list, skipped 1_fg entries
                // included.
                clonebean.setmPorchIndex(i);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each group holds exactly one cloned block and joins the tab's group list before the
            // tab is processed and the group's size is read.
            GroupItems gridInformation = new GroupItems(columnsTabBean.getColumn());
            clonebean.setmGroupItem(gridInformation);
            gridInformation.clearItems();
            gridInformation.AddItem(clonebean);
            gridInformation.setadapter(arrayObjectAdapter);
            columnsTabBean.mGroupList.add(gridInformation);

            // Called once per added group, before that group goes into the adapter.
            TabBeanUtil.processGroupItemsGirdXY(columnsTabBean);

            gridInformation.setmMaxWidth(gridInformation.getmMaxWidth());
            gridInformation.setmMaxHeight(gridInformation.getmMaxHeight());
            arrayObjectAdapter.add(gridInformation);
        }

        // Without a ListRow the groups are shown, but no hands-free check is scheduled.
        if (listRow == null) {
            return;
        }
        //倒序为每个分组设置 ListRow
        for (int i = arrayObjectAdapter.size() - 1; i >= 0; i--) {
            GroupItems gridInformation = (GroupItems) arrayObjectAdapter.get(i);
            // Every group in the adapter gets the same ListRow.
            gridInformation.setListRow(listRow);
        }
        // The runnable is created once and reused; each call only updates the position it compares
        // against.
        if (mUpdateHandFreeStateRunnable == null) {
            mUpdateHandFreeStateRunnable = new UpdateHandFreeStateRunnable(getContext(), new CurrentIndexCallback() {

                @Override
                public int getCurrentIndex() {
                    return mCurrentIndex;
                }
            }, getHomeMainActivity());
        }
        mUpdateHandFreeStateRunnable.setLastPosition(mCurrentIndex);
        //移除尚未执行的回调，延时0.5秒后重新检查
        horizontalGridView.removeCallbacks(mUpdateHandFreeStateRunnable);
        // Dropping the pending check before posting means quick tab changes lead to a single
        // check, for the tab still selected when the delay ends.
        horizontalGridView.postDelayed(mUpdateHandFreeStateRunnable, 500);
    }

    private UpdateHandFreeStateRunnable mUpdateHandFreeStateRunnable;

    /**
     * Delayed check posted from notifyYongdaoAdapter: it notifies the activity only if the
     * selected index is still the one captured at posting time.
     */
    public static class UpdateHandFreeStateRunnable implements Runnable {
        protected Context mContext;
        protected int mLastPosition;
        protected CurrentIndexCallback mCurrentIndexCallback;
        protected IHomeMainActivity mHomeMainActivity;

        public UpdateHandFreeStateRunnable(Context context, CurrentIndexCallback currentIndexCallback,
                                           IHomeMainActivity homeMainActivity) {
            mContext = context;
            mCurrentIndexCallback = currentIndexCallback;
            mHomeMainActivity = homeMainActivity;
        }

        public void setLastPosition(int lastPosition) {
            mLastPosition = lastPosition;
        }

        @Override
        public void run() {
            // Posted with last position 2: if the user moved to tab 3 within the delay, the
            // callback returns 3 and the run is skipped.
            if (mCurrentIndexCallback == null || mCurrentIndexCallback.getCurrentIndex() != mLastPosition) {
                Logger.d(TAG, "has bean change tab...");
                return;
            }
            // Only an activity implementing IBindScrollListenerAction is notified; for any other
            // the run does nothing.
            if (mHomeMainActivity instanceof IBindScrollListenerAction) {
                ((IBindScrollListenerAction) mHomeMainActivity).onHandFreeScrollStateChanged();
            }
        }
    }

    /**
     * Lets the static runnable read the view's live selected index each time it runs.
     */
    public interface CurrentIndexCallback {
        int getCurrentIndex();
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView view) {
        // This block is never treated as a single immersion item.
        return false;
    }

    @Override
    public BlockLayout.ExposedBaseInfo getExposedBaseInfo() {
        // No exposure information is reported for this block.
        return null;
    }

    /**
     * 是否找找主图
     */
    @Override
    public boolean isAddDescribable() {
        return true;
    }

    /**
     * true表示这个里面全部是只用这个voicecornerview来显示，如果重写了设置自己的
     * start（），end（）函数则表示为false
     */
    @Override
    public boolean isSelf() {
        return true;
    }

    /**
     * 不用切割的方式去显示视觉语音角标
     */
    @Override
    public void addFullVisible(List<IVoiceCornerView> fullViews) {

    }

    /**
     * Layout params anchored at 0,0 with zero padding: right and bottom equal width and height,
     * and the child size equals the full size.
     */
    public static class ColumnLayoutParams extends BaseBlockView.LayoutParams {

        private Rect mPadding = new Rect(0, 0, 0, 0);

        public ColumnLayoutParams(int widthSize, int heightSize) {
            super(widthSize, heightSize);
        }

        @Override
        public int width() {
            return width;
        }

        @Override
        public int height() {
            return height;
        }

        @Override
        public int childWidth() {
            return width();
        }

        @Override
        public Rect getPadding() {
            return mPadding != null ? mPadding : new Rect(0, 0, 0, 0);
        }

        @Override
        public int childHeight() {
            return height();
        }

        @Override
        public int right() {
            return width;
        }

        @Override
        public int bottom() {
            return height;
        }

        @Override
        public int left() {
            return 0;
        }

        @Override
        public int top() {
            return 0;
        }

    }
};
