/*
 * Contract for one row of SubscriberRvAdapter: the row creates its own holder for a parent, then
 * binds it at its position.
 */
package com.ralsadex.cyberui.subscriber.listitem;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ListItem<T extends RecyclerView.ViewHolder> {

    T onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(T holder, int position);

}
