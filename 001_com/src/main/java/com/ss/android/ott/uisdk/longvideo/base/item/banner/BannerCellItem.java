/*
 * Shows feed rows of cell type 109 as a BannerHolder with wide cards, in the same way as the
 * banner block but with other card sizes.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.banner;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItem;

/** The banner cell (style 109): one wide cover in its row. */
public class BannerCellItem extends BaseItem<BannerHolder> {
    /**
     * Drawn once when this class is initialised, so this type is separate from the banner block's
     * even though both use BannerHolder.
     */
    private static final int viewType = viewTypeCounter.incrementAndGet();

    @Override
    public Object getDataType() {
        return 109;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Each card is 960 by 200 before scaling; the inflater, parent and viewType go unused.
        return new BannerHolder(context, ScreenUtils.scaleByTwo(960f), ScreenUtils.scaleByTwo(200f));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        BannerHolder bannerHolder = (BannerHolder) holder;
        // The presenter comes from this item's presenter at each bind, so a holder reused across
        // rows takes the current one.
        bannerHolder.setPresenter(presenter.itemPresenter);
        bannerHolder.bind((CellRef) data);
    }
}
