package com.ralsadex.mlauncher.apps.listener

import android.view.View

import androidx.recyclerview.widget.RecyclerView

interface AdapterListener {
    /**
     * Reports a click on an item view. When sent by AppsAdapter, position comes from
     * getChildAdapterPosition and can be RecyclerView.NO_POSITION, and extendParams is always
     * null.
     */
    fun onItemClicked(
        viewHolder: RecyclerView.ViewHolder,
        clickedView: View,
        position: Int,
        extendParams: Any?
    )

    /**
     * Reports focus state changes on some object within the `ViewHolder`.
     *
     * @param viewHolder  The `ViewHolder` for the item containing the view that had its focus
     * state changed.
     * @param focusView   The view within the `ViewHolder` that had its focus state changed.
     * @param hasFocus    When `true`, the view has focus, when `false` the view lost focus.
     * @param position    Position of the item in the adapter that contains the view that changed focus.
     * @param extendParams Extra parameters.
     */
    fun onItemFocusChange(
        viewHolder: RecyclerView.ViewHolder,
        focusView: View,
        hasFocus: Boolean,
        position: Int,
        extendParams: Any?
    )
}
