/*
 * Holds one row of five author tiles and binds a CellRef's cells into them by position, recording
 * an impression for each cell that has an id. The constructor finds the five tiles in order and
 * fills a pool of five reusable impression records. bindData clears the current impression list,
 * binds cell i to tile i, hides the tiles past the cell count and exposes the records through
 * getImpressionHolders. Lifecycle callbacks are forwarded to every tile until onRefreshed empties
 * the tile list.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.author;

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
import com.ss.android.ott.uisdkadapter.R;

import java.util.ArrayList;
import java.util.List;

public class FiveAuthorHolder extends BaseItemHolder {

    private List<FiveAuthorElement> elements = new ArrayList<>();//列表
    private List<LVideoCell> cells = new ArrayList<>();
    private CellRef cellRef;

    /**
     * One record per tile position, created once and reinitialised on each bind rather than
     * reallocated.
     */
    private List<ImpressionItemHolder> impressionPool;
    /**
     * Records for the current bind only, in tile order; a cell without an id gets no entry, so an
     * index here need not equal the tile position.
     */
    private List<ImpressionItemHolder> impressionHolders;


    public FiveAuthorHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        //初始化曝光池
        impressionPool = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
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

        // Only a positive configured margin changes the layout; the existing params are copied so
        // the other values stay and only the bottom margin is replaced.
        if (LongVideoConfig.bottomMargin > 0) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(itemView.getLayoutParams());
            layoutParams.bottomMargin = LongVideoConfig.bottomMargin;
            itemView.setLayoutParams(layoutParams);
        }
    }

    private void addElement(int id) {
        FiveAuthorElement element = itemView.findViewById(id);
        elements.add(element);
    }


    public void bindData(CellRef cellRef) {
        // Cleared before the early returns, so a bind that stops early reports no impressions
        // rather than stale ones.
        impressionHolders.clear();

        if (context == null) {
            return;
        }
        // When this check fails the tiles are not rebound and keep their earlier content.
        if (!hasCells(cellRef)) {
            return;
        }

        this.cellRef = cellRef;

        if (cellRef.getCells() != null) {
            int size = this.cellRef.getCells().size();
            for (int i = 0; i < size; i++) {
                // Cells past the fifth are ignored. With fewer than five cells, the remaining
                // tiles are hidden.
                if (i < 5) {
                    LVideoCell cell = this.cellRef.getCells().get(i);
                    // Made visible again because an earlier bind with fewer cells may have hidden
                    // this tile.
                    elements.get(i).setVisibility(View.VISIBLE);
                    elements.get(i).bind(this.cellRef, cell, presenter);
                    addImpression(cell, i);
                }

            }
            // Example: three cells hide tiles 3 and 4; with seven cells the loop starts past the
            // last tile and hides nothing. INVISIBLE keeps the hidden tiles' space in the row.
            for (int i = size; i < elements.size(); i++) {
                elements.get(i).setVisibility(View.INVISIBLE);
            }
        }

        onVisibilityChanged(!attached);
    }


    private void addImpression(LVideoCell cell, int pos) {
        if (cell != null) {

            String id = null;
            String title = null;

            // Type 1 uses the album, type 2 the episode and type 3 the image cell; any other type,
            // or a missing object, leaves id null and yields no impression.
            switch (cell.getCell_type()) {
                case 1: {
                    if (cell.getAlbum() != null) {
                        id = String.valueOf(cell.getAlbum().getAlbum_id());
                        title = cell.getAlbum().getTitle();
                    }
                    break;
                }
                case 2: {
                    if (cell.getEpisode() != null) {
                        id = String.valueOf(cell.getEpisode().getEpisode_id());
                        title = cell.getEpisode().getTitle();
                    }
                    break;
                }
                case 3: {
                    if (cell.getImage_cell() != null) {
                        id = String.valueOf(cell.getImage_cell().activityId);
                        title = cell.getImage_cell().title;
                    }
                    break;
                }
            }
            if (!StringUtils.isEmpty(id)) {
                ImpressionItemHolder impression = impressionPool.get(pos);
                // The view type comes from the presenter, falling back to 29 when there is none;
                // the extra value is empty.
                impression.initImpression(
                        presenter != null ? presenter.getViewType() : 29,
                        id,
                        title,
                        "");
                impressionHolders.add(impression);
            }
        }
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        // Returns null, not an empty list, when the last bind recorded nothing.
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
        // After this the tile list is empty, so onFirstShow, onDataChanged and refresh no longer
        // reach any tile.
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
