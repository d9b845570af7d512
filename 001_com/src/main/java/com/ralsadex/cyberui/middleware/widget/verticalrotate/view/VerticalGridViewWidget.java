/*
 * Splits a root ViewGroup into a content area on the left and a leanback vertical list on the
 * right, and manages the list's adapter, selection, focus and listeners. Builder collects the
 * settings, and build() passes them to init(). init() creates the RotateVerticalGridView, wraps
 * the ArrayObjectAdapter in an ItemBridgeAdapter and ends with addRotateView, which sizes and
 * places the list. The content width is the root height times a ratio, capped at the root width;
 * the list gets the width that remains after the horizontal spacing. addContentView puts the
 * content view at index 0 beneath the list, setData pushes items to the adapter, and onUnBind
 * detaches the adapter and listeners.
 */
package com.ralsadex.cyberui.middleware.widget.verticalrotate.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GridLayoutManagerCompat;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.middleware.R;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces.ItemClickListener;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces.NetStateChanged;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces.OnItemViewSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class VerticalGridViewWidget {

    static final String TAG = "VerticalGridViewWidget";
    static final boolean DEBUG = true;
    /**
     * Width-to-height ratio used when the builder gives no positive ratio; the float division
     * gives about 1.778, so a 1080 px high root yields 1920 px of content width.
     */
    private static final float RATIO_DEFAULT = 1920 / 1080f;
    private RotateVerticalGridView mVerticalGridView;
    /**
     * FrameLayout made in addRotateView; its only child is the grid view, and it is placed to the
     * right of the content area.
     */
    private FrameLayout mVerticalGridViewParent;
    private Context mContext;
    /**
     * View shown in the content area at child index 0 of the root; addContentView replaces it.
     */
    private View mContentView;
    private PresenterSelector mPresenterSelector;
    /**
     * Data source from the builder; its items reach the grid through mItemBridgeAdapter.
     */
    private ArrayObjectAdapter mAdapter;
    private ItemBridgeAdapter mItemBridgeAdapter;

    private BaseOnItemViewClickedListener mOnItemViewClickedListener;
    private int mFocusScrollStrategy = BaseGridView.FOCUS_SCROLL_ALIGNED;
    private OnItemViewSelectedListener mOnItemViewSelectedListener;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private int mVerticalSpacing;
    private int mHorizontalSpacing;//视频窗口与列表之间的距离
    /**
     * Extra space the grid lays out beyond its visible area; taken from the builder and later
     * changed only through setExtraLayoutSpace.
     */
    private int mExtraLayoutSpace;
    private ViewGroup mRootView;
    private float mRatio = RATIO_DEFAULT;
    /**
     * Widget-owned copy of the last list given to setData; this list is handed to the adapter, so
     * it is cleared and refilled rather than replaced.
     */
    private final List mItems = new ArrayList();
    private FrameLayout.LayoutParams mRootLayoutParams;
    /**
     * Holder and sub-position last reported by mRowSelectedListener; they are compared to detect a
     * real change and used to deselect the previous row.
     */
    private ItemBridgeAdapter.ViewHolder mSelectedViewHolder;
    private int mSubPosition;
    private DiffCallback mDiffCallback;

    private VerticalGridViewWidget() {}

    /**
     * Only Builder.build calls this, and init must follow, since every other field is still unset.
     */
    private VerticalGridViewWidget(ViewGroup targetView) {
        mRootView = targetView;
    }

    /**
     * Reads the builder in order; addRotateView comes last because it depends on
     * mRootLayoutParams, mHorizontalSpacing, mRatio and the configured grid view. A null builder
     * throws NullPointerException.
     */
    private void init(Builder builder) {
        if (builder == null) {
            throw new NullPointerException("builder can't be null");
        }
        mContext = builder.getContext();
        mVerticalGridView = new RotateVerticalGridView(mContext);
        mVerticalGridView.setClipToPadding(false);

        mPresenterSelector = builder.getPresenterSelector();
        mAdapter = builder.getAdapter();
        // With no selector from the builder, the adapter's own selector is kept. A given selector
        // replaces the adapter's, so the grid and setOnItemViewClickedListener work with the same
        // presenters.
        if (mPresenterSelector == null && mAdapter != null) {
            mPresenterSelector = mAdapter.getPresenterSelector();
        }
        if (mPresenterSelector != null && mAdapter != null) {
            mAdapter.setPresenterSelector(mPresenterSelector);
        }
        // The bridge adapter turns the leanback adapter's items and presenters into RecyclerView
        // view holders for the grid.
        mItemBridgeAdapter = new ItemBridgeAdapter(mAdapter);
        mVerticalGridView.setAdapter(mItemBridgeAdapter);

        //init from builder
        mVerticalGridView.setFocusScrollStrategy(builder.getFocusScrollStrategy());
        mExtraLayoutSpace = builder.getExtraLayoutSpace();
        mVerticalGridView.setExtraLayoutSpace(mExtraLayoutSpace);

        // Sets whether focus may leave the list past its first or last row; both are false unless
        // the builder sets them.
        GridLayoutManagerCompat.setFocusOutAllowed(mVerticalGridView.getLayoutManager(), builder.getFocusOutAllowedThroughFront(), builder.getFocusOutAllowedThroughEnd());
        // Selection changes go to mRowSelectedListener, which updates the selected state and
        // notifies mOnItemViewSelectedListener.
        mVerticalGridView.setOnChildViewHolderSelectedListener(mRowSelectedListener);

        mVerticalSpacing = builder.getVerticalSpacing();
        mHorizontalSpacing = builder.getHorizontalSpacing();
        mVerticalGridView.setVerticalSpacing(builder.getVerticalSpacing());
        mVerticalGridView.setBackground(builder.getBackgroundDrawable());

        if (mOnScrollListener != null) {
            mVerticalGridView.addOnScrollListener(mOnScrollListener);
        }

        mDiffCallback = builder.getDiffCallback();

        // A ratio of zero or below, including the Builder's default of 0, falls back to
        // RATIO_DEFAULT.
        mRatio = builder.getRatio() > 0 ? builder.getRatio() : RATIO_DEFAULT;
        //私有参数
        mRootLayoutParams = builder.getLayoutParams();

        addRotateView();
    }

    /**
     * Multiplies the root height by mRatio, truncates, and caps the result at the root width.
     * Example: 1920x600 at 1.778 gives 1066, while 1920x1200 gives 2133, which is capped to 1920.
     */
    private int calcuContentWidth(int srcWidth, int srcHeight) {
        Log.v(TAG, "calcuContentWidth src width:" + srcWidth + ",height:" + srcHeight + ",mRatio:" + mRatio);

        int windowWidth = (int) (srcHeight * mRatio);
        if (windowWidth >= srcWidth) {
            windowWidth = srcWidth;
        }
        return windowWidth;
    }

    /**
     * Throws NullPointerException for missing layout params and IllegalArgumentException for a
     * width or height that is not positive. The params must therefore be exact pixel sizes:
     * MATCH_PARENT (-1) and WRAP_CONTENT (-2) fail. Either check fails before any view is added.
     */
    private void addRotateView() {
        if (mRootLayoutParams == null || mRootLayoutParams.width <= 0 || mRootLayoutParams.height <= 0) {
            throw mRootLayoutParams == null ? new NullPointerException("layoutParams must not null") :
                    new IllegalArgumentException("layoutParams width&height must >0,cur is w:h=" + mRootLayoutParams.width + ":" + mRootLayoutParams.height);
        }
        int rotateWidth = calcuContentWidth(mRootLayoutParams.width, mRootLayoutParams.height);
        // Example: root 1920x600, ratio 1.778 and spacing 40 give content 1066 and a list width of
        // 1920 - (40 + 1066) = 814.
        int girdViewWidth = mRootLayoutParams.width - (mHorizontalSpacing + rotateWidth);

        mVerticalGridViewParent = new FrameLayout(mContext);
        // Horizontal padding; the parent is widened by it on both sides and starts that much
        // further left, so the grid's inner area stays girdViewWidth wide and starts exactly at
        // content width plus spacing.
        int paddingWidth = (int)mContext.getResources().getDimension(R.dimen.value_30);

        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(girdViewWidth + paddingWidth * 2, mRootLayoutParams.height + 0);
        // With padding 30 and the example above, the parent is 814 + 60 = 874 wide and starts at
        // 40 + 1066 - 30 = 1076.
        parentParams.leftMargin = mHorizontalSpacing + rotateWidth - paddingWidth;
        parentParams.gravity = Gravity.CENTER_VERTICAL;
        // Added before any content view; addContentView later inserts the content at index 0, so
        // this parent is drawn above it.
        mRootView.addView(mVerticalGridViewParent, parentParams);

        FrameLayout.LayoutParams verticalGrideParams = new FrameLayout.LayoutParams(parentParams.width, parentParams.height);
        verticalGrideParams.gravity = Gravity.CENTER_VERTICAL;

        // clipToPadding is false (set in init), so items may draw into this padding.
        mVerticalGridView.setPadding(paddingWidth, 0, paddingWidth, 0);
        mVerticalGridViewParent.addView(mVerticalGridView, verticalGrideParams);
        Log.v(TAG, "addRotateView : " + mVerticalGridView.toString());
    }

    /**
     * Replaces the content view. Passing the current view again does nothing. On the first call
     * mContentView is null, so indexOfChild finds no match and nothing is removed. The new view
     * goes in at index 0 with the calculated content width and the root height, and sits at the
     * top-left with no margin.
     */
    public void addContentView(View view) {
        if (mContentView == view) return;
        if (mRootView.indexOfChild(mContentView) >= 0) {
            mRootView.removeView(mContentView);
        }
        mContentView = view;
        int width = calcuContentWidth(mRootLayoutParams.width, mRootLayoutParams.height);
        FrameLayout.LayoutParams rotateParams = new FrameLayout.LayoutParams(width, mRootLayoutParams.height);
        Log.v(TAG, "addContentView:" + rotateParams.width + ":" + rotateParams.height);
        mRootView.addView(mContentView, 0, rotateParams);
    }

    /**
     * 轮播控件平滑滑动到指定位置
     * @param position
     */
    public void setSelection(int position) {
        // Positions at or past the adapter size become 0, and position 0 jumps while others scroll
        // smoothly. Example: with 5 items, position 5 becomes 0 and jumps. With no adapter,
        // nothing happens.
        Log.v(TAG, "setSelection : " + position);
        if (mVerticalGridView != null && mAdapter != null) {
            if (position >= mAdapter.size()) {
                Log.v(TAG, "setSelection reset to 0");
                position = 0;
            }
            if(position == 0) {
                mVerticalGridView.scrollToPosition(position);
            } else {
                mVerticalGridView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * 获取轮播当前选中的position
     */
    public int getSelecton() {
        // Falls back to 0 when there is no grid view.
        if(mVerticalGridView != null) {
            return mVerticalGridView.getSelectedPosition();
        }
        return 0;
    }

    public VerticalGridView getRotateListView() {
        return mVerticalGridView;
    }

    /**
     * Holder last marked selected by mRowSelectedListener; null before any selection or after a
     * null child was reported.
     */
    public ItemBridgeAdapter.ViewHolder getSelectedViewHoldert() {
        return mSelectedViewHolder;
    }

    /**
     * If the child is at index 0 of a root with more than one child, such as the content view
     * placed by addContentView, it is moved last so it draws above the list.
     */
    public void requestChildFocus(View child, View focused) {
        if (mRootView != null) {
            int index = mRootView.indexOfChild(child);
            Log.v(TAG, "requestChildFocus child:" + child + ",mFocusedIndex:" + index);
            if (mRootView.getChildCount() > 1 && index == 0) {
                child.bringToFront();
            }
        }
    }

    /**
     * Routes focus by direction: down goes to the content view, left goes to the list. Any other
     * direction, or a missing target, returns false.
     */
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.v(TAG, "requestfocus direction:" + direction + "preRect:" + previouslyFocusedRect);
        if (direction == View.FOCUS_DOWN && mContentView != null) {
            return mContentView.requestFocus();
        }
        if (direction == View.FOCUS_LEFT && mVerticalGridView != null) {
            return mVerticalGridView.requestFocus();
        }
        return false;
    }

    public boolean isListFocused() {
        if (mVerticalGridView != null) {
            return mVerticalGridView.hasFocus();
        }
        return false;
    }

    /**
     * Acts only when the holder or sub-position changes. The old row is deselected with position
     * -1 before the new row is selected with its adapter position. A null child clears the
     * selection without selecting anything.
     */
    private final OnChildViewHolderSelectedListener mRowSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, final RecyclerView.ViewHolder child, int position, int subposition) {
            if (mSelectedViewHolder != child || mSubPosition != subposition) {
                Log.v(TAG, "new row selected position " + position + " subposition " + subposition + " view " + (child == null ? null : child.itemView));
                mSubPosition = subposition;
                if (mSelectedViewHolder != null) {
                    setRowViewSelected(mSelectedViewHolder, false, -1);
                }
                mSelectedViewHolder = (ItemBridgeAdapter.ViewHolder) child;
                if (mSelectedViewHolder != null) {
                    setRowViewSelected(mSelectedViewHolder, true, position);
                }
            }
        }
    };

    public final void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        mOnItemViewSelectedListener = listener;
    }

    public final OnItemViewSelectedListener getOnItemViewSelectedListener() {
        return mOnItemViewSelectedListener;
    }

    /**
     * The previous listener is removed. The new one is removed and then added, so setting the same
     * listener twice registers it once. Null only removes the old listener; the field is stored
     * even with no grid.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        if (mVerticalGridView != null) {
            if (mOnScrollListener != null) {
                mVerticalGridView.removeOnScrollListener(mOnScrollListener);
            }
            if (scrollListener != null) {
                mVerticalGridView.removeOnScrollListener(scrollListener);
                mVerticalGridView.addOnScrollListener(scrollListener);
            }
        }
        mOnScrollListener = scrollListener;
    }


    /**
     * Stores the listener and pushes it into each presenter of the current selector that
     * implements ItemClickListener. A null listener is stored but not pushed to the presenters.
     */
    public final void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        mOnItemViewClickedListener = listener;
        if (listener != null && mPresenterSelector != null && mPresenterSelector.getPresenters() != null) {
            for (Presenter presenter : mPresenterSelector.getPresenters()) {
                if (presenter != null && presenter instanceof ItemClickListener) {
                    ((ItemClickListener) presenter).setOnItemViewClickedListener(listener);
                }
            }
        }
    }

    public final BaseOnItemViewClickedListener getOnItemViewClickedListener() {
        return mOnItemViewClickedListener;
    }

    /**
     * Set the vertical spacing in pixels between items
     */
    public void setVerticalSpacing(int space) {
        // Forwards only a changed value, and only when the grid exists.
        if (mVerticalGridView != null && mVerticalSpacing != space) {
            mVerticalSpacing = space;
            mVerticalGridView.setVerticalSpacing(mVerticalSpacing);
        }
    }

    /**
     * Unlike setVerticalSpacing, the value is stored even when there is no grid view.
     */
    public void setExtraLayoutSpace(int space) {
        if (mExtraLayoutSpace != space) {
            mExtraLayoutSpace = space;
            if (mVerticalGridView != null) {
                mVerticalGridView.setExtraLayoutSpace(mExtraLayoutSpace);
            }
        }
    }

    /**
     * Sets the row view's selected state, then reports the presenter holder, its item, the flag
     * and the position (-1 for a deselect) to mOnItemViewSelectedListener, if one is set.
     */
    protected void setRowViewSelected(ItemBridgeAdapter.ViewHolder holder, boolean selected, int position) {
        if (holder != null) {
            holder.itemView.setSelected(selected);
            OnItemViewSelectedListener listener = mOnItemViewSelectedListener;
            if (listener != null) {
                listener.onItemSelected(holder.getViewHolder(), holder.getItem(), selected, position);
            }
        }
    }

    /**
     * Copies the list, so later changes to the caller's list reach the adapter only through
     * another setData; a null list throws from addAll.
     */
    public void setData(List datas) {
        mItems.clear();
        mItems.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * With a DiffCallback, setItems works out changes against the adapter's current items; with
     * null, it replaces all of them.
     */
    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.setItems(mItems, mDiffCallback);
        }
    }

    /**
     * Only row views currently attached as grid children that implement NetStateChanged get the
     * flag.
     */
    public void onNetworkStateChanged(boolean checkNetwork) {
        if (mVerticalGridView != null) {
            for (int i = 0; i < mVerticalGridView.getChildCount(); i++) {
                if (mVerticalGridView.getChildAt(i) != null && mVerticalGridView.getChildAt(i) instanceof NetStateChanged) {
                    ((NetStateChanged) mVerticalGridView.getChildAt(i)).onNetStateChanged(checkNetwork);
                }
            }
        }
    }

    public void onBind() {
    }

    /**
     * Detaches the selection listener and adapter from the grid, removes the scroll listener,
     * clears the bridge adapter and drops the stored listener fields.
     */
    public void onUnBind() {
        if (mVerticalGridView != null) {
            mVerticalGridView.setOnChildViewHolderSelectedListener(null);
            mVerticalGridView.setAdapter(null);
            if (mOnScrollListener != null) {
                mVerticalGridView.removeOnScrollListener(mOnScrollListener);
            }

        }
        if (mItemBridgeAdapter != null) {
            mItemBridgeAdapter.clear();
        }
        mOnItemViewClickedListener = null;
        mOnItemViewSelectedListener = null;
        mOnScrollListener = null;
    }

    /**
     * Collects what init reads. The root view and pixel layout params are required. Unset numbers
     * and flags stay 0 or false, and an unset ratio falls back to RATIO_DEFAULT.
     */
    public static class Builder {

        private ViewGroup mRootView;
        private Context mContext;
        private PresenterSelector mPresenters;
        private boolean fadeScrollbars;
        private DiffCallback mDiffCallback;
        private int mVerticalSpacing;
        private int mHorizontalSpacing;
        private int mFocusScrollStrategy = BaseGridView.FOCUS_SCROLL_ALIGNED;
        /**
         * Treated as the whole widget's size in px and never applied to the root view itself;
         * width and height must be positive.
         */
        private FrameLayout.LayoutParams mRootLayoutParams;
        private ArrayObjectAdapter mAdapter;
        /**
         * 0 by default, which init replaces with RATIO_DEFAULT.
         */
        private float mRatio;
        private Drawable mBackgroundDrawable;//控件的背景图，可以用来处理图片填充
        private boolean throughFront;
        private boolean throughEnd;
        private int extraLayoutSpace;

        public Builder(ViewGroup rootView) {
            // rootView supplies the Context and later receives the list parent and the content
            // view.
            if (rootView == null) throw new NullPointerException("rootView is null");
            mRootView = rootView;
            mContext = rootView.getContext();
        }

        public Context getContext() {
            return mContext;
        }

        //Presenter
        public Builder setPresenterSelector(PresenterSelector presenter) {
            mPresenters = presenter;
            return this;
        }

        public PresenterSelector getPresenterSelector() {
            return mPresenters;
        }

        //宽高，单位px
        public Builder setLayoutParams(FrameLayout.LayoutParams params) {
            mRootLayoutParams = params;
            return this;
        }

        public FrameLayout.LayoutParams getLayoutParams() {
            return mRootLayoutParams;
        }

        //数据
        public Builder setAdapter(ArrayObjectAdapter adapter) {
            mAdapter = adapter;
            return this;
        }

        public ArrayObjectAdapter getAdapter() {
            return mAdapter;
        }


        //这个接口没有使用？
        public void setScrollbarFadingEnabled(boolean fadeEnabled) {
            fadeScrollbars = fadeEnabled;
        }

        public boolean getScrollbarFadingEnabled() {
            return fadeScrollbars;
        }

        //数据的比较方式
        public final void setDiffCallback(DiffCallback callback) {
            mDiffCallback = callback;
        }

        public final DiffCallback getDiffCallback() {
            return mDiffCallback;
        }

        public void setVerticalSpacing(int space) {
            mVerticalSpacing = space;
        }

        public int getVerticalSpacing() {
            return mVerticalSpacing;
        }

        public void setHorizontalSpacing(int space) {
            mHorizontalSpacing = space;
        }

        public int getHorizontalSpacing() {
            return mHorizontalSpacing;
        }

        public void setFocusScrollStrategy(int strategy) {
            mFocusScrollStrategy = strategy;
        }

        public int getFocusScrollStrategy() {
            return mFocusScrollStrategy;
        }

        public void setRatio(float ratio) {
            mRatio = ratio;
        }

        public float getRatio() {
            return mRatio;
        }

        public void setBackgroundDrawable(Drawable drawable) {
            mBackgroundDrawable = drawable;
        }

        public Drawable getBackgroundDrawable() {
            return mBackgroundDrawable;
        }

        public void setFocusOutAllowed(boolean throughFront, boolean throughEnd) {
            this.throughFront = throughFront;
            this.throughEnd = throughEnd;
        }

        public boolean getFocusOutAllowedThroughFront() {
            return throughFront;
        }

        public boolean getFocusOutAllowedThroughEnd() {
            return throughEnd;
        }

        //预留布局空间
        public void setExtraLayoutSpace(int space) {
            extraLayoutSpace = space;
        }

        public int getExtraLayoutSpace() {
            return extraLayoutSpace;
        }


        /**
         * Creates and initialises the widget in one step, so layout param errors from
         * addRotateView are thrown here.
         */
        public VerticalGridViewWidget build() {
            VerticalGridViewWidget widget = new VerticalGridViewWidget(mRootView);
            widget.init(this);
            return widget;
        }
    }
}
