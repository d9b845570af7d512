/*
 * Binds one row of up to six label tiles from a CellRef block and tracks an impression entry for
 * each filled tile. bindBlock copies the first six cells into slot fields and hands each one to
 * its SixLabelNormalElement. It then registers impressions for the same slots, so the presenter
 * must be set beforehand because both steps read it. Six ImpressionItemHolder objects are made
 * once and reused by slot index, while the visible list is rebuilt on every bind. Lifecycle
 * callbacks from the base holder are forwarded to all six elements after the base class has
 * handled them.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.label;

import android.content.Context;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ixigua.impression.ImpressionItemHolder;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemHolder;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoCellUtils;
import com.ss.android.ott.uisdkadapter.R;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

public class LabelBlockHolder extends BaseItemHolder {

    /**
     * Slot cells for list indices 0 to 5; a slot is null when the block holds fewer cells, e.g. a
     * block of four leaves fifthCell and sixthCell null.
     */
    private LVideoCell firstCell;
    private LVideoCell secondCell;
    private LVideoCell thirdCell;
    private LVideoCell fourthCell;
    private LVideoCell fifthCell;
    private LVideoCell sixthCell;

    private SixLabelNormalElement firstElement;
    private SixLabelNormalElement secondElement;
    private SixLabelNormalElement thirdElement;
    private SixLabelNormalElement fourthElement;
    private SixLabelNormalElement fifthElement;
    private SixLabelNormalElement sixthElement;

    private CellRef block;

    /**
     * One reusable impression holder per slot index, filled in the constructor so
     * get(elementIndex) in addImpression stays in range for indices 0 to 5.
     */
    private List<ImpressionItemHolder> impressionHolders;
    /**
     * Subset of impressionHolders for the current bind, in slot order; only slots with a cell and
     * a non-empty id are added.
     */
    private List<ImpressionItemHolder> visibleImpressionHolders;

    public LabelBlockHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        impressionHolders = new ArrayList<>();
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        visibleImpressionHolders = new ArrayList<>();
        initElements();
    }

    private void initElements() {
        firstElement = itemView.findViewById(R.id.first_element);
        secondElement = itemView.findViewById(R.id.second_element);
        thirdElement = itemView.findViewById(R.id.third_element);
        fourthElement = itemView.findViewById(R.id.fourth_element);
        fifthElement = itemView.findViewById(R.id.fifth_element);
        sixthElement = itemView.findViewById(R.id.sixth_element);
        // The configured bottom margin is applied only when positive; the current layout params
        // are copied into ConstraintLayout params so the inflated width and height are kept.
        if (LongVideoConfig.bottomMargin > 0) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(itemView.getLayoutParams());
            layoutParams.bottomMargin = LongVideoConfig.bottomMargin;
            itemView.setLayoutParams(layoutParams);
        }
    }

    public void bindBlock(CellRef block) {
        // Cleared before the guard, so a block with no context or no cells reports no impressions
        // rather than those of the previous bind.
        visibleImpressionHolders.clear();
        if (context == null || !hasCells(block)) {
            return;
        }
        this.block = block;
        // Cells past the sixth are ignored; missing slots become null, so the matching element
        // hides itself.
        if (block.getCells().size() >= 1) {
            firstCell = block.getCells().get(0);
        } else {
            firstCell = null;
        }
        if (block.getCells().size() >= 2) {
            secondCell = block.getCells().get(1);
        } else {
            secondCell = null;
        }
        if (block.getCells().size() >= 3) {
            thirdCell = block.getCells().get(2);
        } else {
            thirdCell = null;
        }
        if (block.getCells().size() >= 4) {
            fourthCell = block.getCells().get(3);
        } else {
            fourthCell = null;
        }
        if (block.getCells().size() >= 5) {
            fifthCell = block.getCells().get(4);
        } else {
            fifthCell = null;
        }
        if (block.getCells().size() >= 6) {
            sixthCell = block.getCells().get(5);
        } else {
            sixthCell = null;
        }
        firstElement.bind(this.block, firstCell, presenter);
        secondElement.bind(this.block, secondCell, presenter);
        thirdElement.bind(this.block, thirdCell, presenter);
        fourthElement.bind(this.block, fourthCell, presenter);
        fifthElement.bind(this.block, fifthCell, presenter);
        sixthElement.bind(this.block, sixthCell, presenter);
        addImpression(firstCell, 0);
        addImpression(secondCell, 1);
        addImpression(thirdCell, 2);
        addImpression(fourthCell, 3);
        addImpression(fifthCell, 4);
        addImpression(sixthCell, 5);
        // Reports visibility to the base class as the inverse of the inherited attached flag.
        onVisibilityChanged(!attached);
    }

    private void addImpression(LVideoCell cell, int elementIndex) {
        if (cell != null) {
            String id = LVideoCellUtils.getCellId(cell);
            String title = LVideoCellUtils.getTitleNoFallback(cell);
            if (!StringUtils.isEmpty(id)) {
                ImpressionItemHolder impressionHolder = impressionHolders.get(elementIndex);
                // Falls back to view type 29 when no presenter is set; the last argument is always
                // an empty string.
                impressionHolder.initImpression(presenter != null ? presenter.getViewType() : 29, id, title, "");
                this.visibleImpressionHolders.add(impressionHolder);
            }
        }
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        // Returns null, not an empty list, when no slot had a usable id.
        if (visibleImpressionHolders == null || visibleImpressionHolders.isEmpty()) {
            return null;
        }
        return visibleImpressionHolders;
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        // Each lifecycle hook calls the base class first and then fans the matching element
        // callback out to all six tiles, hidden ones included.
        firstElement.onShow();
        secondElement.onShow();
        thirdElement.onShow();
        fourthElement.onShow();
        fifthElement.onShow();
        sixthElement.onShow();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        firstElement.onHide();
        secondElement.onHide();
        thirdElement.onHide();
        fourthElement.onHide();
        fifthElement.onHide();
        sixthElement.onHide();
    }

    @Override
    public void onRefreshed() {
        super.onRefreshed();
        firstElement.onRefresh();
        secondElement.onRefresh();
        thirdElement.onRefresh();
        fourthElement.onRefresh();
        fifthElement.onRefresh();
        sixthElement.onRefresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        firstElement.onRecycle();
        secondElement.onRecycle();
        thirdElement.onRecycle();
        fourthElement.onRecycle();
        fifthElement.onRecycle();
        sixthElement.onRecycle();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
    }
}
