/*
 * Binds one row of up to six image tiles from a CellRef block, sizes the row by whether the block
 * hides tile titles, and tracks an impression entry for each filled tile. bindBlock first runs
 * updateHeight, which sets titleDisabled. It then copies the first six cells into slot fields and
 * passes each one to its SixImageNormalElement together with that flag, and finally registers
 * impressions for the same slots. The presenter must be set before bindBlock. Right and bottom
 * margins from LongVideoConfig are applied once, when the holder is built, and lifecycle callbacks
 * are forwarded to all six tiles.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.six;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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

public class SixBlockHolder extends BaseItemHolder {

    private LVideoCell firstCell;
    private LVideoCell secondCell;
    private LVideoCell thirdCell;
    private LVideoCell fourthCell;
    private LVideoCell fifthCell;
    private LVideoCell sixthCell;

    private SixImageNormalElement firstElement;
    private SixImageNormalElement secondElement;
    private SixImageNormalElement thirdElement;
    private SixImageNormalElement fourthElement;
    private SixImageNormalElement fifthElement;
    private SixImageNormalElement sixthElement;

    private CellRef block;
    /**
     * Whether the current block hides tile titles; written only by updateHeight and read by each
     * tile's bindData.
     */
    private boolean titleDisabled = false;
    /**
     * Row heights in scaled pixels; they equal the tiles' HEIGHT_SHORT and HEIGHT_TALL, so a short
     * row holds tiles whose titles are hidden.
     */
    private final int SHORT_HEIGHT = ScreenUtils.scaleByTwo(198.0F);
    private final int TALL_HEIGHT = ScreenUtils.scaleByTwo(233.0F);

    /**
     * Six reusable impression holders indexed by slot; visibleImpressionHolders holds the subset
     * for the current bind, in slot order.
     */
    private List<ImpressionItemHolder> impressionHolders;
    private List<ImpressionItemHolder> visibleImpressionHolders;

    public SixBlockHolder(Context context, View itemView) {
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
        // Bottom margin is applied only when positive; the existing params are copied so the
        // inflated width and height survive.
        if (LongVideoConfig.bottomMargin > 0) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(itemView.getLayoutParams());
            layoutParams.bottomMargin = LongVideoConfig.bottomMargin;
            itemView.setLayoutParams(layoutParams);
        }
        applyElementMargins();
    }
    
    public void applyElementMargins() {
	// Nothing changes unless a positive right margin is configured.
	if (LongVideoConfig.rightMargin <= 0) return;
	ViewGroup.LayoutParams p1, p2, p3, p4, p5, p6;
	p1 = firstElement.getLayoutParams();
        // Each tile's params are copied into RelativeLayout params, keeping width and height, so
        // rightMargin can be set; the same margin goes on all six tiles.
        p1 = new RelativeLayout.LayoutParams(p1);
        ((RelativeLayout.LayoutParams)p1).rightMargin = LongVideoConfig.rightMargin;
            
	p2 = secondElement.getLayoutParams();
        p2 = new RelativeLayout.LayoutParams(p2);
        ((RelativeLayout.LayoutParams)p2).rightMargin = LongVideoConfig.rightMargin;
            
        p3 = thirdElement.getLayoutParams();
        p3 = new RelativeLayout.LayoutParams(p3);
        ((RelativeLayout.LayoutParams)p3).rightMargin = LongVideoConfig.rightMargin;
            
        p4 = fourthElement.getLayoutParams();
        p4 = new RelativeLayout.LayoutParams(p4);
        ((RelativeLayout.LayoutParams)p4).rightMargin = LongVideoConfig.rightMargin;
            
        p5 = fifthElement.getLayoutParams();
        p5 = new RelativeLayout.LayoutParams(p5);
        ((RelativeLayout.LayoutParams)p5).rightMargin = LongVideoConfig.rightMargin;
            
        p6 = sixthElement.getLayoutParams();
        p6 = new RelativeLayout.LayoutParams(p6);
        ((RelativeLayout.LayoutParams)p6).rightMargin = LongVideoConfig.rightMargin;
        
        // The new params are set only after all six are built, each call replacing the tile's
        // previous params.
        firstElement.setLayoutParams(p1);
        secondElement.setLayoutParams(p2);
        thirdElement.setLayoutParams(p3);
        fourthElement.setLayoutParams(p4);
        fifthElement.setLayoutParams(p5);
        sixthElement.setLayoutParams(p6);
    }

    public void bindBlock(CellRef block) {
        visibleImpressionHolders.clear();
        // The impression list is cleared before this guard, so a rejected block reports no
        // impressions.
        if (context == null || !hasCells(block)) {
            return;
        }
        this.block = block;
        // Must run before the tiles bind, because it sets titleDisabled, which bindData passes to
        // every tile.
        updateHeight();
        // Cells past the sixth are ignored; a missing slot is set to null, which makes its tile
        // invisible.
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
        firstElement.bindData(this.block, firstCell, presenter, titleDisabled);
        secondElement.bindData(this.block, secondCell, presenter, titleDisabled);
        thirdElement.bindData(this.block, this.thirdCell, presenter, titleDisabled);
        fourthElement.bindData(this.block, fourthCell, presenter, titleDisabled);
        fifthElement.bindData(this.block, fifthCell, presenter, titleDisabled);
        sixthElement.bindData(this.block, sixthCell, presenter, titleDisabled);
        addImpression(firstCell, 0);
        addImpression(secondCell, 1);
        addImpression(thirdCell, 2);
        addImpression(fourthCell, 3);
        addImpression(fifthCell, 4);
        addImpression(sixthCell, 5);
        // Reports visibility to the base class as the inverse of the inherited attached flag.
        onVisibilityChanged(!attached);
    }

    // Row height depends on whether the block hides the element titles
    private void updateHeight() {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // getBlockInfo() is dereferenced directly, so the block must carry block info.
        TvBlockConfig config = block.getBlockInfo().config;
        // No config means titles stay on and the row is tall. Example: a config whose
        // isDisableNormalTitle() is true gives SHORT_HEIGHT, scaled from 198, and each tile then
        // gets titleHidden true; false gives TALL_HEIGHT, scaled from 233.
        if (config == null) {
            titleDisabled = false;
            layoutParams.height = TALL_HEIGHT;
            itemView.requestLayout();
            return;
        } else {
            titleDisabled = config.isDisableNormalTitle();
            if (titleDisabled) {
                layoutParams.height = SHORT_HEIGHT;
            } else {
                layoutParams.height = TALL_HEIGHT;
            }
        }
        // The height is changed on the existing params in place, so requestLayout is needed for it
        // to take effect.
        itemView.requestLayout();
    }

    private void addImpression(LVideoCell cell, int elementIndex) {
        if (cell != null) {
            String id = LVideoCellUtils.getCellId(cell);
            String title = LVideoCellUtils.getTitleNoFallback(cell);
            if (!StringUtils.isEmpty(id)) {
                ImpressionItemHolder impressionHolder = impressionHolders.get(elementIndex);
                // Only cells with a non-empty id get an impression; the view type falls back to 29
                // without a presenter.
                impressionHolder.initImpression(presenter != null ? presenter.getViewType() : 29, id, title, "");
                this.visibleImpressionHolders.add(impressionHolder);
            }
        }
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        // Returns null rather than an empty list when no slot was registered.
        if (visibleImpressionHolders == null || visibleImpressionHolders.isEmpty()) {
           return null;
        }
        return visibleImpressionHolders;
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        // Each hook lets the base class run first and then forwards show, hide, refresh or recycle
        // to all six tiles, hidden ones included.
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
