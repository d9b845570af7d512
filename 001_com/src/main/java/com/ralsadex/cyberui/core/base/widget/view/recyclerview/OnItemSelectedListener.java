/*
 * Receives selection changes of a TclRecyclerView: onItemSelected gets the holder, position, id
 * and a Rect, and onNothingSelected reports no selection.
 */
package com.ralsadex.cyberui.core.base.widget.view.recyclerview;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface OnItemSelectedListener {
    void onItemSelected(TclRecyclerView parent, @NonNull RecyclerView.ViewHolder holder,
                        int position, long id, Rect rect);
    void onNothingSelected(TclRecyclerView parent);
}
