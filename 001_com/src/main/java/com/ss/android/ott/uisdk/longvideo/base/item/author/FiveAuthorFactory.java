/*
 * Registers the five-author row with the list adapter: it inflates the row layout into a
 * FiveAuthorHolder, hands each bound CellRef to that holder, and reports a per-class view type
 * plus the fixed data type 203.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.author;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItem;
import com.ss.android.ott.uisdkadapter.R;

public class FiveAuthorFactory extends BaseItem {

    /**
     * Taken once, when the class loads, from the counter shared by BaseItem subclasses, so each
     * factory class gets its own number.
     */
    private static int viewTypeId = viewTypeCounter.incrementAndGet();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        // The casts assume the holder came from createHolder and the data is a CellRef; anything
        // else throws ClassCastException.
        bindHolder((FiveAuthorHolder) holder, (CellRef) data, position);
    }

    public FiveAuthorHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_long_video_block_five_author, parent, false);
        return new FiveAuthorHolder(context, view);
    }

    public void bindHolder(FiveAuthorHolder holder, CellRef data, int position) {
        // Set before bindData because binding passes the presenter on to each tile and to the
        // impression records.
        holder.setPresenter(presenter.itemPresenter);
        holder.bindData(data);
    }

    @Override
    public int getViewType() {
        return viewTypeId;
    }

    @Override
    public Object getDataType() {
        return 203;
    }
}
