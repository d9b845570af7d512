package com.ixigua.commonui.view.recyclerview.template;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the ixigua item template: makes and binds the view holders of one view type, for
 * the data whose type key equals getDataType.
 */
public interface ItemTemplate {
    Object getDataType();

    int getViewType();

    RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position);
}
