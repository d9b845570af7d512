/*
 * Delegate for block title rows. It inflates the block-top layout into a BlockTopHolder and binds
 * each CellRef by handing over the presenter's callback and setting the title.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.blocktop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItem;
import com.ss.android.ott.uisdkadapter.R;

/**
 * @business_source: block标题
 */
public class BlockTopItem extends BaseItem {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int type) {
        return createHolder(layoutInflater, viewGroup, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position) {
        this.bindHolder((BlockTopHolder)viewHolder,(CellRef)data,position);
    }

    @Override
    public Object getDataType() {
        return 0;
    }

    public BlockTopHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int type) {
        View v = layoutInflater.inflate(R.layout.layout_long_video_block_top, viewGroup, false);
        // Uses the context set by setPresenter, so attach must have run before any holder is
        // created or bound.
        return new BlockTopHolder(this.context, v);
    }

    public void bindHolder(BlockTopHolder holder, CellRef object, int position) {
        holder.setPresenter(this.presenter.itemPresenter);
        holder.bindBlock(object);
    }

    /**
     * Assigned once when the class loads, so all BlockTopItem instances share one view type number
     * taken from the shared counter.
     */
    private static int typeCounter = viewTypeCounter.incrementAndGet();

    @Override
    public int getViewType() {
        return typeCounter;
    }

}
