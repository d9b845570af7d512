/*
 * Holds one row of six celebrity tiles and binds a CellRef's cells into them by position, taking
 * each cell's id and title from LVideoCellUtils to record impressions. The constructor finds the
 * six tiles in order and creates six reusable impression records. bindData clears the impression
 * list, binds up to six cells, hides the unused tiles and exposes the records through
 * getImpressionHolders. Lifecycle callbacks fan out to every tile until onRefreshed empties the
 * tile list.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.celebrity;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.common.utility.StringUtils;
import com.ixigua.impression.ImpressionItemHolder;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemHolder;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemView;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoCellUtils;
import com.ss.android.ott.uisdkadapter.R;

import java.util.ArrayList;
import java.util.List;

public class SixCelebrityHolder extends BaseItemHolder {

    private List<SixCelebrityElement> elements = new ArrayList<>();//列表
    private List<LVideoCell> cells = new ArrayList<>();
    private CellRef cellRef;

    /**
     * Pool indexed by tile position 0 to 5; a record is reinitialised, not reallocated, each time
     * its tile gets a cell with an id.
     */
    private List<ImpressionItemHolder> impressionPool;
    private List<ImpressionItemHolder> impressionHolders;


    public SixCelebrityHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        //初始化曝光池
        impressionPool = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            impressionPool.add(new ImpressionItemHolder());
        }
        impressionHolders = new ArrayList<>();

        initViews();
    }

    private void initViews() {
        addElement(R.id.first_element);
        addElement(R.id.second_element);
        addElement(R.id.third_element);
        addElement(R.id.fourth_element);
        addElement(R.id.fifth_element);
        addElement(R.id.sixth_element);

        if (LongVideoConfig.bottomMargin > 0) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(itemView.getLayoutParams());
            layoutParams.bottomMargin = LongVideoConfig.bottomMargin;
            itemView.setLayoutParams(layoutParams);
        }
    }

    private void addElement(int id) {
        SixCelebrityElement element = itemView.findViewById(id);
        elements.add(element);
    }


    public void bindData(CellRef cellRef) {
        // Cleared before the early returns, so a bind that stops early reports no impressions.
        impressionHolders.clear();

        if (context == null) {
            return;
        }

        if (!hasCells(cellRef)) {
            return;
        }

        this.cellRef = cellRef;

        if (cellRef.getCells() != null) {
            int size = this.cellRef.getCells().size();
            for (int i = 0; i < size; i++) {
                // Only the first six cells are bound. With fewer cells, the remaining tiles are
                // hidden.
                if (i < 6) {
                    LVideoCell cell = this.cellRef.getCells().get(i);
                    // Restores tiles hidden by an earlier bind with fewer cells.
                    elements.get(i).setVisibility(View.VISIBLE);
                    elements.get(i).bind(this.cellRef, cell, presenter);
                    addImpression(cell, i);
                }

            }
            // Example: four cells hide tiles 4 and 5; eight cells start this loop past the end and
            // hide nothing. INVISIBLE keeps the hidden tiles' space in the row.
            for (int i = size; i < elements.size(); i++) {
                elements.get(i).setVisibility(View.INVISIBLE);
            }
        }

        // Keeps the pool at six or more entries for later binds, since addImpression reads it with
        // get(pos) for positions up to 5.
        for (int i = impressionPool.size(); i < 6; i++) {
            impressionPool.add(new ImpressionItemHolder());
        }
        onVisibilityChanged(!attached);
    }


    private void addImpression(LVideoCell cell, int pos) {
        if (cell != null) {

            String id = LVideoCellUtils.getCellId(cell);
            String title = LVideoCellUtils.getCellTitle(cell);
            String extra = "";

            // A cell whose id is null or empty gets no impression, so impressionHolders can hold
            // fewer entries than bound tiles and its indexes need not match tile positions.
            if (!StringUtils.isEmpty(id)) {
                ImpressionItemHolder impression = impressionPool.get(pos);
                // Falls back to view type 29 when no presenter is set; the extra value stays
                // empty.
                impression.initImpression(
                        presenter != null ? presenter.getViewType() : 29,
                        id,
                        title,
                        extra);
                impressionHolders.add(impression);
            }
        }
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        // Returns null rather than an empty list when nothing was recorded.
        if (impressionHolders == null || impressionHolders.isEmpty()) {
            return null;
        }
        return impressionHolders;
    }


    @Override
    public void onFirstShow() {
        super.onFirstShow();
        for (BaseItemView element : elements) {
            element.onShow();
        }
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        for (BaseItemView element : elements) {
            element.onHide();
        }
    }

    @Override
    public void onRefreshed() {
        super.onRefreshed();
        for (BaseItemView element : elements) {
            element.onRefresh();
        }
        // From here on the tile list is empty, so onFirstShow, onDataChanged and refresh reach no
        // tile.
        elements.clear();
        cells.clear();
        cellRef = null;
    }

    @Override
    public void refresh() {
        super.refresh();
        for (BaseItemView element : elements) {
            element.onRecycle();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
    }

}
