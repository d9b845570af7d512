/*
 * Receives a click on one item of a TclRecyclerView, with its view holder, adapter position and
 * item id.
 */
package com.ralsadex.cyberui.core.base.widget.view.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(TclRecyclerView parent, @NonNull RecyclerView.ViewHolder holder,
                     int position, long id);
}
