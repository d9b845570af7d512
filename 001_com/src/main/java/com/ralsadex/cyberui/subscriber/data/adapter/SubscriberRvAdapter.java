/*
 * Outer RecyclerView adapter in which each row is a ListItem that creates and binds its own view
 * holder.
 */
package com.ralsadex.cyberui.subscriber.data.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.subscriber.listitem.ListItem;

import java.util.List;

public class SubscriberRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ListItem> listItemList;

    public SubscriberRvAdapter(List<ListItem> listItemList) {
        this.listItemList = listItemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItem listItem = listItemList.get(viewType);
        return listItem.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem listItem = listItemList.get(position);
        listItem.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return listItemList.size();
    }

    /**
     * Using the position as the view type hands the row index to onCreateViewHolder, which asks
     * that row's ListItem for its holder; holders are then never shared between different rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
