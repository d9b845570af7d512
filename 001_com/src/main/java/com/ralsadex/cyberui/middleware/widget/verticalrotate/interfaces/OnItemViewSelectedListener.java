package com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces;

import androidx.leanback.widget.Presenter;

/**
 * VerticalGridViewWidget calls this for deselection, with position -1, and then for selection.
 */
public interface OnItemViewSelectedListener<T> {
    /**
     * Called when a new item view is selected.
     */
    void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, boolean isSelected, int position);

}
