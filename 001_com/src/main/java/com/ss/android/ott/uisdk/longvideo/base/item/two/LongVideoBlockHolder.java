/*
 * Shows a feed block of up to two long-video cells side by side, each bound into its own
 * TwoImageNormalElement. bindData takes the first two cells of the CellRef, binds each one that is
 * present and prepares an impression record for every cell with a non-empty id. Two impression
 * holders are created once and reused, slot 0 for the first cell and slot 1 for the second.
 * visibleHolders is rebuilt on every bind and is what impression tracking receives. Lifecycle
 * callbacks from the base holder are passed on to both elements.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.two;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.common.utility.StringUtils;
import com.ixigua.impression.ImpressionItemHolder;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.bean.TvBlockConfig;
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemHolder;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoCellUtils;
import com.ss.android.ott.uisdkadapter.R;

import java.util.ArrayList;
import java.util.List;

public class LongVideoBlockHolder extends BaseItemHolder {
    /**
     * Always holds exactly two entries, created in the constructor; the list index matches the
     * cell slot passed to addImpression.
     */
    private List<ImpressionItemHolder> impressionHolders;
    /**
     * The holders filled in by the latest bindData only; it is cleared at the start of every bind.
     */
    private List<ImpressionItemHolder> visibleHolders;
    private TwoImageNormalElement firstElement, secondElement;
    private LVideoCell firstCell, secondCell;
    private CellRef data;

    LongVideoBlockHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        impressionHolders = new ArrayList<>();
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        visibleHolders = new ArrayList<>();
        initElements();
    }

    private void initElements() {

        firstElement = itemView.findViewById(R.id.first_element);
        secondElement = itemView.findViewById(R.id.second_element);

        //每一个feed之间的间距由前一个决定
        if (LongVideoConfig.blockBottomMargin > 0) {
            // Copies the current layout params so width and height are kept and only the bottom
            // margin changes; with a margin of zero or less the params are left alone.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(itemView.getLayoutParams());
            lp.bottomMargin = LongVideoConfig.blockBottomMargin;
            itemView.setLayoutParams(lp);
        }
    }

    /**
     * Clearing first means an early return leaves no impressions from an earlier binding in place.
     */
    public void bindData(CellRef cellRef, int index) {
        visibleHolders.clear();
        if (context == null || !this.hasCells(cellRef)) {
            return;
        }
        data = cellRef;
        // getBlock() is dereferenced without a check, so a CellRef that passes hasCells must carry
        // a block; config itself may be null, and the flag then stays false.
        TvBlockConfig config = cellRef.getBlock().config;
        boolean toolong = false;
        if (config != null) {
            toolong = config.isDisableFocusSubtitle();
        }

        // Example: a CellRef with one cell sets firstCell to it and secondCell to null, so only
        // slot 0 is bound and the second element is hidden.
        if (cellRef.getCells().size() >= 1) {
            this.firstCell = cellRef.getCells().get(0);
        } else {
            this.firstCell = null;
        }

        if (cellRef.getCells().size() >= 2) {
            this.secondCell = cellRef.getCells().get(1);
        } else {
            this.secondCell = null;
        }

        if (firstCell != null) {
            firstElement.bindData(data, firstCell, presenter, toolong, index);
            addImpression(firstCell, 0);
        }

        if (secondCell != null) {
            secondElement.bindData(data, secondCell, presenter, toolong, index);
            addImpression(secondCell, 1);
        } else {
            // INVISIBLE keeps the second slot's space, so the first element keeps its size and
            // place; the element's own bindData sets it VISIBLE again when the holder is reused.
            secondElement.setVisibility(View.INVISIBLE);
        }

        onVisibilityChanged(!attached);

    }

    /**
     * Cells without an id get no impression, so with an empty id on the second cell visibleHolders
     * ends up holding only slot 0.
     */
    private void addImpression(LVideoCell cell, int index) {
        if (cell == null) {
            return;
        }
        String groupID = LVideoCellUtils.getCellId(cell);
        String title = LVideoCellUtils.getTitleNoFallback(cell);
        if (!StringUtils.isEmpty(groupID)) {
            ImpressionItemHolder holder = impressionHolders.get(index);
            // The view type comes from the presenter when one is set and is 29 otherwise; the last
            // argument is always an empty string.
            holder.initImpression(
                    presenter != null ? presenter.getViewType() : 29,
                    groupID,
                    title,
                    ""
            );
            visibleHolders.add(holder);
        }
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        // An empty list is reported as null, so callers see null for a block with no trackable
        // cells.
        if (visibleHolders != null && !visibleHolders.isEmpty()) {
            return visibleHolders;
        }
        return null;
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        // Both elements are notified even when the second one is hidden because the block has only
        // one cell.
        firstElement.onShow();
        secondElement.onShow();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // A data change hides both elements.
        firstElement.onHide();
        secondElement.onHide();
    }

    @Override
    public void onRefreshed() {
        super.onRefreshed();
        firstElement.onRefresh();
        secondElement.onRefresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // A refresh recycles both elements, which is separate from onRefreshed above.
        firstElement.onRecycle();
        secondElement.onRecycle();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
    }
}
