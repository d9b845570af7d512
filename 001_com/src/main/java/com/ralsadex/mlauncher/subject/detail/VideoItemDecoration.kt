package com.ralsadex.mlauncher.subject.detail

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralsadex.mlauncher.subject.R

/**
 * Spaces the subject's video grid: a gap to the right of each poster and below each row.
 */
class VideoItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = view.resources.getDimensionPixelSize(R.dimen.dp_30px)
        outRect.right = gap
        outRect.bottom = gap
    }
}
