/*
 * Builds Leanback list rows with a custom header presenter, the select effect off, and no default
 * shadow or list select effect. Row views are inflated here from the stock row layout, with a
 * fading left edge read once from the theme. When a row's adapter is an
 * InfiniteArrayObjectAdapter, binding scrolls the grid to the middle of its virtual range and
 * turns off the view cache. Selection and expansion both refresh header visibility from the header
 * view's title flag, then sync the activated state to the presenter's policy.
 */
package androidx.leanback.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.R;
import androidx.leanback.WrapperRowHeaderPresenter;
import androidx.leanback.WrapperRowHeaderView;

public class WrapperListRowPresenter extends ListRowPresenter {

    private static final String TAG = WrapperListRowPresenter.class.getSimpleName();
    /**
     * Fading edge length cached from the theme. The value -1 means it has not been read yet, so
     * the styled attributes are looked up only for the first row created.
     */
    private int mBrowseRowsFadingEdgeLength = -1;

    public WrapperListRowPresenter() {
        this(0, false);
    }

    public WrapperListRowPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        super(focusZoomFactor, useFocusDimmer);
        // The header presenter is replaced so that headers are WrapperRowHeaderView instances,
        // which updateHeaderViewVisibilityWrapper casts to.
        setHeaderPresenter(new WrapperRowHeaderPresenter());
        setSelectEffectEnabled(false);
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent, so the grid itself becomes the row view and is passed as both
        // the root and the grid to the view holder below.
        HorizontalGridView gridView = (HorizontalGridView) inflater.inflate(R.layout.lb_list_row, null);
        if (gridView != null) {
            // Tells RecyclerView that adapter changes can change the grid's size, so it measures
            // again rather than keeping a fixed size.
            gridView.setHasFixedSize(false);
            if (mBrowseRowsFadingEdgeLength < 0) {
                Context context = gridView.getContext();
                TypedArray typedArray = context.obtainStyledAttributes(R.styleable.LeanbackTheme);
                mBrowseRowsFadingEdgeLength = (int) typedArray.getDimension(
                        R.styleable.LeanbackTheme_browseRowsFadingEdgeLength, 0);
                typedArray.recycle();
            }
            gridView.setFadingLeftEdgeLength(mBrowseRowsFadingEdgeLength);
            // A row height of 0 leaves the layout's own height in place.
            if (getRowHeight() != 0) {
                gridView.setRowHeight(getRowHeight());
            }
        }
        return new ListRowPresenter.ViewHolder(gridView, gridView, this);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        ListRowPresenter.ViewHolder rowVh = (ListRowPresenter.ViewHolder) holder;
        HorizontalGridView gridView = rowVh.getGridView();
        ObjectAdapter objectAdapter = ((ListRow) item).getAdapter();
        // Only the endless adapter gets the centering and the cache change; any other adapter
        // binds as ListRowPresenter does.
        if (objectAdapter instanceof InfiniteArrayObjectAdapter) {
            Log.d(TAG, "FocusScrollStrategy" + gridView.getFocusScrollStrategy());
            int dataSize = ((InfiniteArrayObjectAdapter) objectAdapter).realDataSize();
            if (dataSize > 0) {
                // start in the middle of the virtual range, aligned to the first real item
                int maxGotoIdx = Integer.MAX_VALUE - (Integer.MAX_VALUE % dataSize);
                // For 3 real items: MAX_VALUE % 3 is 1, so maxGotoIdx is 2147483646. Then
                // 2147483646 / 3 / 2 is 357913941, and times 3 gives 1073741823. That position
                // maps to item 0 and leaves about a billion positions on either side.
                int n = (maxGotoIdx / dataSize / 2) * dataSize;
                gridView.scrollToPosition(n);
            }
            // With no cached views, each position scrolled into view is rebound through the
            // adapter instead of being reused from the cache.
            gridView.setItemViewCacheSize(0);
        }
    }

    @Override
    public void freeze(RowPresenter.ViewHolder holder, boolean freeze) {
        ListRowPresenter.ViewHolder rowVh = (ListRowPresenter.ViewHolder) holder;
        // Freezing only switches the grid's scrolling off, and unfreezing switches it back on.
        rowVh.mGridView.setScrollEnabled(!freeze);
    }

    @Override
    protected void onRowViewSelected(RowPresenter.ViewHolder holder, boolean selected) {
        if (selected) {
            Log.d(TAG, "onRowViewSelected");
        }
        // Notifies the item-selected listener first, then refreshes the header and activated state
        // so that they reflect the new selection.
        dispatchItemSelectedListener(holder, selected);
        updateHeaderViewVisibilityWrapper(holder);
        updateActivateStatusWrapper(holder, holder.view);
    }

    @Override
    protected void onRowViewExpanded(RowPresenter.ViewHolder holder, boolean expanded) {
        updateHeaderViewVisibilityWrapper(holder);
        updateActivateStatusWrapper(holder, holder.view);
    }

    private void updateActivateStatusWrapper(RowPresenter.ViewHolder vh, View view) {
        // Maps the sync policy to an activated value. Any other policy leaves activation as it
        // was, but the status is still pushed to the view below.
        switch (getSyncActivatePolicy()) {
            case SYNC_ACTIVATED_TO_EXPANDED:
                vh.setActivated(vh.isExpanded());
                break;
            case SYNC_ACTIVATED_TO_SELECTED:
                vh.setActivated(vh.isSelected());
                break;
            case SYNC_ACTIVATED_TO_EXPANDED_AND_SELECTED:
                vh.setActivated(vh.isExpanded() && vh.isSelected());
                break;
        }

        vh.syncActivatedStatus(view);
    }

    private void updateHeaderViewVisibilityWrapper(RowPresenter.ViewHolder vh) {
        // Does nothing when there is no header presenter or the row has no header holder.
        if (getHeaderPresenter() != null && vh.mHeaderViewHolder != null) {
            RowContainerView containerView = (RowContainerView) vh.mContainerViewHolder.view;
            WrapperRowHeaderView headerView = (WrapperRowHeaderView) vh.getHeaderViewHolder().view;
            if (headerView != null) {
                // The header is shown only when the header view reports its title as visible.
                containerView.showHeader(headerView.getTitleVisiable());
            } else {
                containerView.showHeader(false);
            }
        }
    }

    @Override
    public boolean isUsingDefaultShadow() {
        // Returning false here and in isUsingDefaultListSelectEffect turns off the stock shadow
        // and list select effect for these rows.
        return false;
    }

    @Override
    public boolean isUsingDefaultListSelectEffect() {
        return false;
    }
}
