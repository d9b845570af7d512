package com.ralsadex.mlauncher.subject.toplist

import android.view.View

/**
 * Only onItemSelect is abstract, so a lambda can implement this. onNothingSelected defaults to
 * doing nothing.
 */
fun interface OnTabItemSelectListener {

    /**
     * Callback when an item gets selected.
     *
     * @param focusView  The view of selected tab
     * @param position   The position of selected tab
     */
    fun onItemSelect(focusView: View?, position: Int, eventType: Int)

    /**
     * Callback when a focus not select item
     *
     * @param focusView  The view of selected tab
     * @param position   The position of selected tab
     */
    fun onNothingSelected(focusView: View?, position: Int, eventType: Int) {}
}
