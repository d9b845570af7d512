package com.ralsadex.mllauncher.mlpersonalized.viewItem

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralsadex.mllauncher.R

/**
 * Gap between the wallpaper items of a group row.
 */
class ImageItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = view.resources.getDimensionPixelOffset(R.dimen.dp_20px)
        }
    }
}
