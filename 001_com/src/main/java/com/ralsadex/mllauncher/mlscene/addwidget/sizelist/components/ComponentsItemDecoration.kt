package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralsadex.mllauncher.R

/**
 * Gap between the sizes of a component in a row of the size list.
 */
class ComponentsItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = view.resources.getDimensionPixelOffset(R.dimen.dp_30px)
        }
    }
}
