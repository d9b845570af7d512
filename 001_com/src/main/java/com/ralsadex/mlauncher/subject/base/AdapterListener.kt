/*
 * Lets list adapters report item clicks and focus changes, passing the item's position and an
 * optional extra value.
 */
package com.ralsadex.mlauncher.subject.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

interface AdapterListener {
    fun onItemClicked(viewHolder: RecyclerView.ViewHolder,
                      clickedView: View, position: Int, extendParams: Any?)

    /**
     * Unlike clicks, the holder and the focused view may be null here.
     */
    fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder?,
                          focusView: View?,
                          hasFocus: Boolean, position: Int, extendParams: Any?)
}
