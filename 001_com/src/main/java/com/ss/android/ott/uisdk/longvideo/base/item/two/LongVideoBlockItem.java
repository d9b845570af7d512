package com.ss.android.ott.uisdk.longvideo.base.item.two;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItem;
import com.ss.android.ott.uisdkadapter.R;

public class LongVideoBlockItem extends BaseItem<CellRef, LongVideoBlockHolder> {
    /**
     * Assigned once per class from the shared counter, so every instance reports the same type,
     * distinct from other items drawing on that counter.
     */
    private static final int viewType = VIEW_TYPE_COUNTER.incrementAndGet();

    @Override
    public LongVideoBlockHolder createHolder(LayoutInflater inflater, ViewGroup parent, int iconDrawableId) {
        View view = inflater.inflate(R.layout.layout_long_video_block_two_image, parent, false);
        return new LongVideoBlockHolder(context, view);
    }

    @Override
    public void bindHolder(LongVideoBlockHolder holder, CellRef data, int iconDrawableId) {
        holder.setPresenter(pageContext.presenter);
        // Always passes 1, which reaches each element as its cover index.
        holder.bindData(data, 1);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public Object getSpanCount() {
        return 100;
    }
}
