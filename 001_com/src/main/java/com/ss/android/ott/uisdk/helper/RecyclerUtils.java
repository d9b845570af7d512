/*
 * Looks up the RecyclerView holder of an item view. It returns null when either argument is null
 * or when the lookup throws, as getChildViewHolder does for a view that is not a direct child.
 */
package com.ss.android.ott.uisdk.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerUtils {

    public static RecyclerView.ViewHolder findViewHolder(RecyclerView recyclerView, View itemView) {
        if (recyclerView != null && itemView != null) {
            RecyclerView.ViewHolder holder = null;

            try {
                holder = recyclerView.getChildViewHolder(itemView);
            } catch (Throwable e) {
                holder = null;
            }

            return holder;
        } else {
            return null;
        }
    }
}
