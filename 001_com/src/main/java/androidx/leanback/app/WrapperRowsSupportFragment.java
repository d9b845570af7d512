/*
 * Rows fragment that uses its own layout, high-edge window alignment and negative row spacing on
 * top of the base grid. Scroll state changes are relayed to one outside listener. Idle
 * notifications are delayed 15 ms through a reused runnable, so a scroll that resumes at once
 * cancels them. Keys are consumed while an insert is in progress, an optional item view cache size
 * is applied once the grid exists, and hide/show changes reach the visible item presenters that
 * implement the hidden-change callback.
 */
package androidx.leanback.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.leanback.Wrapper.R;
import androidx.leanback.util.OnHiddenChanngedCallbackForLeanback;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

public class WrapperRowsSupportFragment extends RowsSupportFragment {
    static final boolean DEBUG = false;
    private static final String TAG = WrapperRowsSupportFragment.class.getSimpleName();
    /**
     * Negative spacing of -80 px makes neighbouring rows overlap by 80 px.
     */
    private static final int VERTICALMARGIN = -60-20;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * This runnable is created on the first idle state and then reused; its state is IDLE only
     * while a delayed idle notification is pending.
     */
    private OnScrollIdleRunnable mOnScrollIdleRunnable = null;

    /**
     * 列表的对齐方式
     */
    public int mContainerListAlignTop = 200;
    /**
     * Set on item insertion and cleared on the next animation frame; while it is true, the key
     * intercept listener consumes every key.
     */
    private boolean isItemChanging = false;
    /**
     * -1 means no size was requested; onViewCreated applies the value only when it is zero or
     * more.
     */
    private int itemViewCacheSize = -1;
    private boolean enableCustomizedViewCache = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Applies the top offset once the base view is built; the override below also switches the
        // grid to high-edge alignment.
        setAlignment(mContainerListAlignTop);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getVerticalGridView().setVerticalSpacing(VERTICALMARGIN);
        getVerticalGridView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Without an outside listener, state changes are dropped, not queued.
                if (mOnScrollListener == null)
                    return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A second idle while one is already pending is ignored, so the listener sees
                    // one idle per settle.
                    if (mOnScrollIdleRunnable != null && mOnScrollIdleRunnable.getState() == newState) {
                        Log.v(TAG, "has idle runable,return");
                        return;
                    }
                    // With no grid to post on, the idle state is delivered at once.
                    if(getVerticalGridView() == null){
                        if(mOnScrollListener!=null){
                            mOnScrollListener.onScrollStateChanged(getVerticalGridView(), newState);
                        }
                        return;
                    }
                    // Delay the idle notification so a quickly following scroll can cancel it
                    if (mOnScrollIdleRunnable == null) {
                        mOnScrollIdleRunnable = new OnScrollIdleRunnable();
                    } else {
                        getVerticalGridView().removeCallbacks(mOnScrollIdleRunnable);
                    }
                    mOnScrollIdleRunnable.setState(newState);

                    // For example, idle at 0 ms followed by dragging at 10 ms removes the post, so
                    // the listener sees dragging without the brief idle between.
                    getVerticalGridView().postDelayed(mOnScrollIdleRunnable, 15L);
                } else {
                    // Any non-idle state cancels a pending idle, records itself and is forwarded
                    // immediately.
                    if (mOnScrollIdleRunnable != null) {
                        if (mOnScrollIdleRunnable.getState() == RecyclerView.SCROLL_STATE_IDLE) {
                            Log.v(TAG, "onScrollStateChanged removeCallbacks mOnScrollListenerRunnable,discard RecyclerView.SCROLL_STATE_IDLE");
                            if (getVerticalGridView() != null)
                                getVerticalGridView().removeCallbacks(mOnScrollIdleRunnable);
                        }
                        mOnScrollIdleRunnable.setState(newState);
                    }

                    mOnScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

        });
        getVerticalGridView().setOnKeyInterceptListener(event -> {
            if (isItemChanging) {
                Log.w(TAG, "onInterceptKeyEvent: is on layout, skip key event");
                return true;
            }
            return false;
        });
        // The observer is attached only to the adapter present when the view is created.
        if (getVerticalGridView().getAdapter() != null) {
            getVerticalGridView().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    isItemChanging = true;
                    //添加项目后在下一动画帧将isItemChanging取消
                    if (getVerticalGridView() != null) {
                        // Keys stay blocked until the next animation frame; with no grid, the flag
                        // is cleared at once.
                        ViewCompat.postOnAnimation(getVerticalGridView(), () ->{
                            isItemChanging = false;
                        });
                    } else {
                        isItemChanging = false;
                    }
                }
            });
        }
        // Applies a size requested through setItemViewCacheSize before the grid existed.
        if (isItemViewCacheSizeValid()) {
            getVerticalGridView().setItemViewCacheSize(itemViewCacheSize);
        }

    }

    @Override
    public void setAlignment(int windowAlignOffsetFromTop) {
        super.setAlignment(windowAlignOffsetFromTop);
        if (mVerticalGridView != null) {
            // The base offset is kept, but the window alignment is forced to the high edge
            // whenever the grid exists.
            mVerticalGridView.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_HIGH_EDGE);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.leanback_lb_rows_fragment;
    }

    /**
     * 更改fragment的显示与消失
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VerticalGridView verticalGridView = getVerticalGridView();
        int childCount = verticalGridView == null ? 0 : verticalGridView.getChildCount();
        Log.v(TAG, "onHiddenChanged hidden:" + hidden + " count:" + childCount);
        if (verticalGridView != null) {
            if (hidden == false) {
                // Showing the fragment again always returns the selection to the first row.
                verticalGridView.setSelectedPosition(0);
            }
            for (int i = 0; i < childCount; i++) {
                // Every attached row is assumed to be a ListRowPresenter row bound through
                // ItemBridgeAdapter; any other row type makes these casts throw.
                ItemBridgeAdapter.ViewHolder viewholder = (ItemBridgeAdapter.ViewHolder) verticalGridView.getChildViewHolder((ViewGroup) verticalGridView.getChildAt(i));

                HorizontalGridView horizontalGridView = ((ListRowPresenter.ViewHolder) ((ListRowPresenter) viewholder.getPresenter()).getRowViewHolder(viewholder.getViewHolder())).getGridView();
                int childCount_ = horizontalGridView.getChildCount();
                Log.v(TAG, "childCount:" + childCount_);
                for (int j = 0; j < childCount_; j++) {
                    ItemBridgeAdapter.ViewHolder viewHolder_ = (ItemBridgeAdapter.ViewHolder) horizontalGridView.getChildViewHolder(horizontalGridView.getChildAt(j));
                    Presenter presenter = viewHolder_.getPresenter();
                    // Only items currently attached to each row's horizontal grid are notified,
                    // and only when their presenter implements the callback.
                    if (presenter instanceof OnHiddenChanngedCallbackForLeanback) {
                        ((OnHiddenChanngedCallbackForLeanback) presenter).onHiddenChanged(viewHolder_.getViewHolder(), hidden);
                    }
                }

            }
        }
    }

    /**
     * The select animation runs only when the row presenter has its select effect enabled, but the
     * presenter's selected state is set either way; the extra object must be a RowViewHolderExtra.
     */
    static void setRowViewSelected(ItemBridgeAdapter.ViewHolder viewHolder, boolean selected, boolean success) {
        RowViewHolderExtra extra = (RowViewHolderExtra) viewHolder.getExtraObject();
        if (((RowPresenter) viewHolder.getPresenter()).getSelectEffectEnabled()) {
            extra.animateSelect(selected, success);
        }
        ((RowPresenter) viewHolder.getPresenter()).setRowViewSelected(
                viewHolder.getViewHolder(), selected);
    }

    public boolean enableCustomizedViewCache() {
        return this.enableCustomizedViewCache;
    }

    public void setEnableCustomizedViewCache(boolean enableCustomizedViewCache) {
        this.enableCustomizedViewCache = enableCustomizedViewCache;
    }

    /**
     * The call is ignored when the custom cache is disabled; otherwise the size is stored for
     * onViewCreated and applied at once if the grid exists.
     */
    public void setItemViewCacheSize(int size) {
        if (!this.enableCustomizedViewCache()) {
            return;
        }
        this.itemViewCacheSize = size;
        if (this.mVerticalGridView != null) {
            this.mVerticalGridView.setItemViewCacheSize(size);
        }
    }

    private boolean isItemViewCacheSizeValid() {
        return this.itemViewCacheSize >= 0;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener makes a still-pending idle runnable do nothing when it fires.
        setOnScrollListener(null);
        if (getVerticalGridView() != null) {
            // Removes every scroll listener on the grid, including the relay added in
            // onViewCreated.
            getVerticalGridView().clearOnScrollListeners();
        }
        getVerticalGridView().setOnKeyInterceptListener(null);
        super.onDestroyView();
    }

    /**
     * Holds the last relayed state; -1 means no idle notification is pending.
     */
    class OnScrollIdleRunnable implements Runnable {

        private int INVALID_POINTER = -1;
        private int state = INVALID_POINTER;

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        @Override
        public void run() {
            // Fires only if no non-idle state replaced the idle since posting, then resets to -1
            // so the next idle is not treated as a duplicate.
            if (getState() != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(getVerticalGridView(), getState());
            }
            state = INVALID_POINTER;
        }
    }
}
