package com.ss.android.ott.uisdk.longvideo.base.item.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixigua.impression.IImpressionItems;
import com.ixigua.impression.ImpressionItemHolder;

import java.util.Collections;
import java.util.List;

/** A row of a stream list: the item it shows, and that item's impression. */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder implements IImpressionItems {
    private final ImpressionItemHolder impression = new ImpressionItemHolder();
    public T data;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        return Collections.singletonList(impression);
    }
}
