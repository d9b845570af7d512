/*
 * RecyclerView adapter that shows a list of IItemBean entries as fixed-size SubscriberGlowLayout
 * tiles and lets callers reorder, remove and append entries in place. The type given at
 * construction picks the icon pair drawn on each tile: subtract for SORT_ITEM and add for
 * EDIT_ITEM. The openIntellectSort flag is passed to each tile's initData. The adapter keeps the
 * caller's list object itself, so every move, remove and add changes that list and then sends the
 * matching fine-grained notify call.
 */
package com.ralsadex.cyberui.subscriber.data.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.subscriber.R;
import com.ralsadex.cyberui.subscriber.widget.view.SubscriberGlowLayout;
import com.ralsadex.cyberui.templatedata.beandesc.IItemBean;

import java.util.Collections;
import java.util.List;

public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.SubscribeViewHolder> {
    private static final String TAG = "SubscribeAdapter";
    public static final int SORT_ITEM = 0x1;
    public static final int EDIT_ITEM = 0x2;
    /**
     * May be null; the count is then 0, getItem returns null, and move, remove and add do nothing.
     */
    private List<IItemBean> titles;
    private int type;
    private boolean openIntellectSort;

    public SubscribeAdapter(List<IItemBean> titles,int type,boolean openIntellectSort){
        this.titles = titles;
        this.type = type;
        this.openIntellectSort = openIntellectSort;
    }

    @Override
    public SubscribeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SubscriberGlowLayout v = new SubscriberGlowLayout(parent.getContext());
        // Tiles are 240 by 80 pixels with a 20-pixel margin on every side, whatever the parent's
        // size.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(240, 80);
        lp.topMargin = 20;
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.bottomMargin = 20;
        v.setLayoutParams(lp);
        return new SubscribeViewHolder(v);
    }

    @Override
    public int getItemCount() {
        int count = titles == null ? 0 : titles.size();
        Log.v(TAG,"getItemCount " + count);
        return count;
    }

    @Override
    public void onBindViewHolder(SubscribeViewHolder holder, int position) {
        Log.v(TAG,"onBindViewHolder " + position);
        IItemBean iItemBean = titles.get(position);
        // A type other than SORT_ITEM or EDIT_ITEM sets no icon at all.
        if(type == SORT_ITEM){
            holder.subscriberItemLayout.contentView.setIconDrawable(ResourceManager.getInstance().getDrawable(R.drawable.ic_subscriber_subtract_focus),
                    ResourceManager.getInstance().getDrawable(R.drawable.ic_subscriber_subtract_normal));
        }else if(type == EDIT_ITEM){
            holder.subscriberItemLayout.contentView.setIconDrawable(ResourceManager.getInstance().getDrawable(R.drawable.ic_subscriber_add_focus),
                    ResourceManager.getInstance().getDrawable(R.drawable.ic_subscriber_add_normal));
        }
        holder.subscriberItemLayout.contentView.initData(iItemBean,openIntellectSort);
    }

    public class SubscribeViewHolder extends RecyclerView.ViewHolder {
        SubscriberGlowLayout subscriberItemLayout;

        public SubscribeViewHolder(View itemView) {
            super(itemView);
            subscriberItemLayout = (SubscriberGlowLayout) itemView;
        }

        public SubscriberGlowLayout getSubscriberGlowLayout(){
            return subscriberItemLayout;
        }
    }

    public IItemBean getItem(int position){
        if(titles != null && titles.size() > position && position > -1){
            return titles.get(position);
        }
        return null;
    }

    public void move(int from,int to){
        if(titles != null && titles.size() > from && titles.size() > to && from > -1 && to > -1){
            // Moves of more than one step use a chain of adjacent swaps, so the items in between
            // shift by one instead of trading places. For example, moving from 1 to 4 swaps (1,2),
            // (2,3) and (3,4), which puts the item at 4 and the old items 2 to 4 at 1 to 3,
            // exactly what notifyItemMoved(from, to) describes.
            if(to - from > 1){
                for(int i = from; i < to; i++){
                    Collections.swap(titles, i, i + 1);
                }
            }else if(from - to > 1){
                for(int i = from; i > to; i--){
                    Collections.swap(titles, i, i - 1);
                }
            }else{
                // Neighbouring positions need a single swap; when from equals to, the item is
                // swapped with itself and a move is still notified.
                Collections.swap(titles, from, to);
            }
            notifyItemMoved(from, to);
        }
    }

    public void remove(int index){
        if(titles != null && titles.size() > index && index > -1){
            titles.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void add(IItemBean item){
        if(titles != null){
            titles.add(item);
            // The item is appended, so its position is the last index after the add.
            notifyItemInserted(titles.size() - 1);
        }
    }

    public boolean isOpenIntellectSort() {
        return openIntellectSort;
    }

    public void setOpenIntellectSort(boolean openIntellectSort) {
        this.openIntellectSort = openIntellectSort;
    }

    /**
     * Replaces the held list reference and rebinds everything; later move, remove and add calls
     * act on the new list.
     */
    public void updateList(List<IItemBean> list,boolean openIntellectSort){
        this.titles = list;
        this.openIntellectSort = openIntellectSort;
        notifyDataSetChanged();
    }
}
