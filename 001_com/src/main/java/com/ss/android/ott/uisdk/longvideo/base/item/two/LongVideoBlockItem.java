/*
 * Registers the two-image block as a list item type: it inflates the block layout into a
 * LongVideoBlockHolder and binds each CellRef to it, with the item presenter set first.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.two;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItem;
import com.ss.android.ott.uisdkadapter.R;

public class LongVideoBlockItem extends BaseItem<LongVideoBlockHolder> {
    /**
     * Taken once from the shared counter when the class loads, so every instance reports the same
     * view type and it differs from other item classes that use the counter.
     */
    private static final int viewType = viewTypeCounter.incrementAndGet();

    @Override
    public LongVideoBlockHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_long_video_block_two_image, parent, false);
        return new LongVideoBlockHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object o, int position) {
        LongVideoBlockHolder holder = (LongVideoBlockHolder) viewHolder;
        CellRef data = (CellRef) o;
        // The presenter has to be set before bindData, which reads it for the elements and for the
        // impression view type.
        holder.setPresenter(presenter.itemPresenter);
        // The index passed down is always 1 for this item type.
        holder.bindData(data, 1);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public Object getDataType() {
        return 100;
    }
}
