/*
 * Registers the six-celebrity row with the list adapter: each row is inflated into a
 * SixCelebrityHolder and each bound CellRef is passed to it, with a per-class view type and the
 * fixed data type 104.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.celebrity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItem;
import com.ss.android.ott.uisdkadapter.R;

/**
 * 六列艺人模块
 */
public class SixCelebrityFactory extends BaseItem {


    /**
     * 每种类型生成唯一id标识该类型
     */
    private static int viewTypeId = viewTypeCounter.incrementAndGet();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        // The casts assume a holder from createHolder and CellRef data; anything else throws
        // ClassCastException.
        bindHolder((SixCelebrityHolder) holder, (CellRef) data, position);
    }

    public SixCelebrityHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_long_video_block_six_celebrity, parent, false);
        return new SixCelebrityHolder(context, view);
    }

    public void bindHolder(SixCelebrityHolder holder, CellRef data, int position) {
        // Set first because bindData passes the presenter to the tiles and uses it for the
        // impression view type.
        holder.setPresenter(presenter.itemPresenter);
        holder.bindData(data);
    }

    @Override
    public int getViewType() {
        return viewTypeId;
    }

    @Override
    public Object getDataType() {
        return 104;
    }
}
