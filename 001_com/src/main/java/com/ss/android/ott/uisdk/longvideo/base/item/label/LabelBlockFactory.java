/*
 * Plugs the six-label row into the list adapter. It answers data type 105 and takes one view type
 * from the shared counter when the class loads. It inflates the six-label layout into a
 * LabelBlockHolder. On bind it gives the holder the item presenter before the block, because
 * bindBlock and its impression step read that presenter.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.label;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItem;
import com.ss.android.ott.uisdkadapter.R;

public class LabelBlockFactory extends BaseItem {

    /**
     * Static, so every instance of this factory reports the same view type for the whole process.
     */
    private static int viewType = viewTypeCounter.incrementAndGet();

    @Override
    public Object getDataType() {
        return 105;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public LabelBlockHolder createHolder(LayoutInflater lif, ViewGroup parent, int viewType) {
        View view = lif.inflate(R.layout.layout_long_video_block_six_label, parent, false);
        return new LabelBlockHolder(context, view);
    }

    public void bindHolder(LabelBlockHolder holder, CellRef data, int position) {
        holder.setPresenter(presenter.itemPresenter);
        holder.bindBlock(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater lif, ViewGroup parent, int viewType) {
        return createHolder(lif, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        bindHolder((LabelBlockHolder)holder, ((CellRef)data), position);
    }
}
