package com.ralsadex.mlauncher.subject.toplist

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralsadex.mlauncher.subject.R

/**
 * Spaces the rows of a billboard's media list: each item but the first keeps a gap above it.
 */
class MediaInfoItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = view.resources.getDimensionPixelSize(R.dimen.dp_30px)
        }
    }
}
