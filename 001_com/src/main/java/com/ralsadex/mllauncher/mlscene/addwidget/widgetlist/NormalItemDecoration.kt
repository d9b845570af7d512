package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralsadex.mllauncher.R

/**
 * Gap between the cards of a row in the widget lists.
 */
class NormalItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = view.resources.getDimensionPixelOffset(R.dimen.dp_20px)
        }
    }
}
