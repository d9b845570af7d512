package com.ss.android.ott.uisdk.widget.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a BaseAdapter list. */
public class Holder extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }
}
