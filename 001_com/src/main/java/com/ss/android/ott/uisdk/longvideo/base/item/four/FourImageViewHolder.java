/*
 * A list row holding four FourImageNormalElement cards for one block. bind reads the block config
 * first, to get the row height and the two flags it passes to every card, then gives the first
 * four cells to the four cards; a missing cell becomes null and hides its card. It then sets
 * padding by block id and, for cells that have an id, fills one of four reusable impression
 * holders that getImpressionHolders reports. The lifecycle callbacks are forwarded to all four
 * cards.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.four;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.common.utility.StringUtils;
import com.ixigua.impression.ImpressionItemHolder;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.bean.TvBlockConfig;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemHolder;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoCellUtils;
import com.ss.android.ott.uisdkadapter.R;

import java.util.ArrayList;
import java.util.List;

public class FourImageViewHolder extends BaseItemHolder {
    /**
     * Must be set before updateHeight runs, because updateHeight reads the block's config.
     */
    private CellRef block;

    private FourImageNormalElement firstElement;
    private FourImageNormalElement secondElement;
    private FourImageNormalElement thirdElement;
    private FourImageNormalElement fourthElement;

    private LVideoCell cell0;
    private LVideoCell cell1;
    private LVideoCell cell2;
    private LVideoCell cell3;

    /**
     * Reset to false on each bind and then read from the block config; they are passed to every
     * card as needHideTitle and needHideSubTitle.
     */
    private boolean disableNormalTitle;
    private boolean disableFocusSubtitle;
    private final int compactHeight = ScreenUtils.scaleByTwo(114.0F);
    private final int fullHeight = ScreenUtils.scaleByTwo(149.0F);

    /**
     * Created once with exactly four entries, one per slot index, and reused across binds;
     * visibleHolders collects the ones filled by the current bind.
     */
    private List<ImpressionItemHolder> impressionHolders;
    private List<ImpressionItemHolder> visibleHolders;

    FourImageViewHolder(Context context, View parent) {
        super(parent);
        this.context = context;

        impressionHolders = new ArrayList<>();
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());

        visibleHolders = new ArrayList<>();

        bindElements();
    }

    private void bindElements() {
        firstElement = (FourImageNormalElement) itemView.findViewById(R.id.first_element);
        secondElement = (FourImageNormalElement) itemView.findViewById(R.id.second_element);
        thirdElement = (FourImageNormalElement) itemView.findViewById(R.id.third_element);
        fourthElement = (FourImageNormalElement) itemView.findViewById(R.id.fourth_element);

        // The row's layout params are replaced only when a positive bottom margin is configured;
        // the new ConstraintLayout params copy the existing ones first.
        if (LongVideoConfig.itemBottomMargin > 0) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(itemView.getLayoutParams());
            params.bottomMargin = LongVideoConfig.itemBottomMargin;
            itemView.setLayoutParams(params);
        }
    }

    public void bind(CellRef blockCell) {
        // Cleared first so that an early return leaves no stale impressions; the cards keep their
        // previous binding in that case.
        visibleHolders.clear();
        if (context == null || !hasCells(blockCell)) {
            return;
        }
        this.block = blockCell;

        // Runs before the cards are bound because it sets the flags passed to them.
        updateHeight();

        // Example: a block with 3 cells leaves cell3 null, so the fourth card becomes invisible;
        // cells after the fourth are ignored.
        if (blockCell.getCells().size() >= 1) {
            this.cell0 = blockCell.getCells().get(0);
        } else {
            this.cell0 = null;
        }
        if (blockCell.getCells().size() >= 2) {
            this.cell1 = blockCell.getCells().get(1);
        } else {
            this.cell1 = null;
        }
        if (blockCell.getCells().size() >= 3) {
            this.cell2 = blockCell.getCells().get(2);
        } else {
            this.cell2 = null;
        }
        if (blockCell.getCells().size() >= 4) {
            this.cell3 = blockCell.getCells().get(3);
        } else {
            this.cell3 = null;
        }

        firstElement.bind(block, cell0, presenter, disableNormalTitle, disableFocusSubtitle);
        secondElement.bind(block, cell1, presenter, disableNormalTitle, disableFocusSubtitle);
        thirdElement.bind(block, cell2, presenter, disableNormalTitle, disableFocusSubtitle);
        fourthElement.bind(block, cell3, presenter, disableNormalTitle, disableFocusSubtitle);

        // Block id 2 gets a bottom padding of 30 before scaling instead of 15; side padding is 44
        // in both cases.
        if (block.getBlock().getId() == 2) {
            itemView.setPadding(ScreenUtils.scaleByTwo(44.0F), 0, ScreenUtils.scaleByTwo(44.0F), ScreenUtils.scaleByTwo(30.0F));

        } else {
            itemView.setPadding(ScreenUtils.scaleByTwo(44.0F), 0, ScreenUtils.scaleByTwo(44.0F), ScreenUtils.scaleByTwo(15.0F));
        }

        addImpression(cell0, 0);
        addImpression(cell1, 1);
        addImpression(cell2, 2);
        addImpression(cell3, 3);

        onVisibilityChanged(!this.attached);
    }

    /**
     * index chooses the preallocated holder for the slot; null cells and cells with an empty id
     * are skipped, and 29 is the view type used when no presenter is set.
     */
    private void addImpression(LVideoCell cell, int index) {
        if (cell == null) {
            return;
        }
        String cellId = LVideoCellUtils.getCellId(cell);
        String title = LVideoCellUtils.getTitleNoFallback(cell);
        if (!StringUtils.isEmpty(cellId)) {
            ImpressionItemHolder impressionItemHolder = impressionHolders.get(index);
            int impressionType = presenter != null ? presenter.getViewType() : 29;
            impressionItemHolder.initImpression(impressionType, cellId, title, "");
            visibleHolders.add(impressionItemHolder);
        }
    }

    /**
     * Without a config the row uses fullHeight, both flags stay false, and the method returns
     * before requestLayout; with a config, disableNormalTitle picks compactHeight (114 before
     * scaling) over fullHeight (149).
     */
    private void updateHeight() {
        disableNormalTitle = false;
        disableFocusSubtitle = false;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        TvBlockConfig config = block.getBlock().config;
        if (config == null) {
            params.height = fullHeight;
            return;
        }
        disableNormalTitle = config.isDisableNormalTitle();
        disableFocusSubtitle = config.isDisableFocusSubtitle();

        if (disableNormalTitle) {
            params.height = compactHeight;
        } else {
            params.height = fullHeight;
        }
        itemView.requestLayout();
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        // Returns null rather than an empty list when no cell registered an impression.
        if (visibleHolders != null && !visibleHolders.isEmpty()) {
            return visibleHolders;
        }
        return null;
    }

    /**
     * The four lifecycle overrides forward to every card: first show calls onShow, data change
     * calls onHide, a finished refresh calls onRefresh, and refresh calls onRecycle.
     */
    @Override
    public void onFirstShow() {
        super.onFirstShow();
        firstElement.onShow();
        secondElement.onShow();
        thirdElement.onShow();
        fourthElement.onShow();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        firstElement.onHide();
        secondElement.onHide();
        thirdElement.onHide();
        fourthElement.onHide();
    }

    @Override
    public void onRefreshed() {
        super.onRefreshed();
        firstElement.onRefresh();
        secondElement.onRefresh();
        thirdElement.onRefresh();
        fourthElement.onRefresh();
    }


    @Override
    public void refresh() {
        super.refresh();
        firstElement.onRecycle();
        secondElement.onRecycle();
        thirdElement.onRecycle();
        fourthElement.onRecycle();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }
}
