/*
 * Supplies the feed playback cell to the item list. It claims data type 113 and takes a view type
 * id from the shared counter. It inflates the long video feed layout into a FeedItemHolder and
 * binds each CellRef with the item presenter.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItem;
import com.ss.android.ott.uisdkadapter.R;

/**
 * feed流播放
 */

public class FeedItemDelegate extends BaseItem {

    /**
     * Taken once when the class loads, so every instance reports the same view type.
     */
    private static int viewTypeId = viewTypeCounter.incrementAndGet();

    @Override
    public Object getDataType() {
        return 113;
    }

    @Override
    public int getViewType() {
        return viewTypeId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createFeedHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object modal, int position) {
        // The casts require the holder from createFeedHolder and a CellRef model; any other type
        // throws ClassCastException.
        bindFeedHolder((FeedItemHolder)holder, (CellRef)modal,position);
    }

    public FeedItemHolder createFeedHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_long_video_feed, parent, false);
        view.setTag(R.id.flag_deal_inner_onscrenn_by_self, true);
        return new FeedItemHolder(context, view);
    }

    public void bindFeedHolder(FeedItemHolder holder, CellRef data, int position) {
        // The presenter is set before bind, so it is available while the data is bound.
        holder.setPresenter(presenter.itemPresenter);
        holder.bind(data);
    }
}
