/*
 * Binds a list of resource beans to rows of SlideScaleXItemLayout, each sized from a per-position
 * height array. The row view serves as the holder's item view; binding sets its height and hands
 * it the bean, position and item count.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.List;

public class SlideViewAdapter extends RecyclerView.Adapter<SlideViewAdapter.SlideViewHolder> {
    private static final String TAG = "SlideViewAdapter";

    private List<BlockResourceBean> mResourceDatas = null;
    /**
     * Must hold an entry for each data position; the constructor's array is all zero until
     * setItemHeight replaces it.
     */
    private int[] itemViewHeight;


    /**
     * resourceDatas must be non-null here, since its size sets the height array length.
     */
    public SlideViewAdapter(List<BlockResourceBean> resourceDatas) {
        mResourceDatas = resourceDatas;
        itemViewHeight = new int[mResourceDatas.size()];
    }

    public void setItemHeight(int[] itemViewHeights) {
        itemViewHeight = itemViewHeights;
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SlideScaleXItemLayout view = new SlideScaleXItemLayout(parent.getContext());
        return new SlideViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (mResourceDatas != null) {
            return mResourceDatas.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(SlideViewHolder holder, final int position) {
        final BlockResourceBean itemData = mResourceDatas.get(position);

        // Width fills the list and height comes from the array, for example itemViewHeight[2] for
        // row 2.
        RecyclerView.LayoutParams textparams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemViewHeight[position]);
        holder.itemView.setLayoutParams(textparams);
        Log.v(TAG,"itemViewHeight;;;;;:" + itemViewHeight);
        Log.v(TAG,"textparams.height:" + textparams.height);

        if (itemData != null) {
            // The item count is passed so the row can tell whether it is the last one.
            holder.slideScaleXItemLayout.initData(itemData, position, getItemCount());
        }
    }

    public class SlideViewHolder extends RecyclerView.ViewHolder {
        public SlideScaleXItemLayout slideScaleXItemLayout;

        public SlideViewHolder(View itemView) {
            super(itemView);
            slideScaleXItemLayout = (SlideScaleXItemLayout) itemView;
        }
    }
}
