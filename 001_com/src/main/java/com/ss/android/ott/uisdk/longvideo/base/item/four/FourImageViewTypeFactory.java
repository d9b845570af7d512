/*
 * Connects the four-image row to the list adapter. It reports a view type id taken from the shared
 * counter when the class is initialised and the data type 101. It inflates the row layout into a
 * FourImageViewHolder and binds it by attaching the item presenter and then passing the block.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.four;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItem;
import com.ss.android.ott.uisdkadapter.R;

public class FourImageViewTypeFactory extends BaseItem {
    /**
     * The field is static, so every instance of this factory reports the same view type id.
     */
    private static int nextTypeId = viewTypeCounter.incrementAndGet();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        return createHolder(inflater, parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        bindHolder((FourImageViewHolder) holder, (CellRef) data, position);
    }

    public FourImageViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.layout_long_video_block_four_image, parent, false);
        return new FourImageViewHolder(context, view);
    }

    public void bindHolder(FourImageViewHolder holder, CellRef block, int position) {
        // The presenter must be set before bind, which reads it when binding the cards and when
        // choosing the impression type.
        holder.setPresenter(presenter.itemPresenter);
        holder.bind(block);
    }

    @Override
    public int getViewType() {
        return nextTypeId;
    }

    @Override
    public Object getDataType() {
        return 101;
    }
}
