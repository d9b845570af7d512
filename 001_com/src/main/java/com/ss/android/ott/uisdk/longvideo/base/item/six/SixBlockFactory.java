/*
 * Plugs the six-image row into the list adapter. It answers data type 201 and takes one view type
 * from the shared counter at class load. It inflates the six-image layout into a SixBlockHolder.
 * On bind it sets the item presenter on the holder before binding the block, since bindBlock
 * passes that presenter to every tile.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.six;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItem;
import com.ss.android.ott.uisdkadapter.R;

public class SixBlockFactory extends BaseItem {

    private static int viewType = viewTypeCounter.incrementAndGet();

    @Override
    public Object getDataType() {
        return 201;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public SixBlockHolder createHolder(LayoutInflater lif, ViewGroup parent, int viewType) {
        View view = lif.inflate(R.layout.layout_long_video_block_six_image, parent, false);
        return new SixBlockHolder(context, view);
    }

    public void bindHolder(SixBlockHolder holder, CellRef data, int position) {
        holder.setPresenter(presenter.itemPresenter);
        holder.bindBlock(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater lif, ViewGroup parent, int viewType) {
        return createHolder(lif, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        // The adapter must route only CellRef data of this factory's view type here; any other
        // holder or data type would fail the casts.
        bindHolder((SixBlockHolder)holder, ((CellRef)data), position);
    }
}
