/*
 * Spaces the rows of the list. App rows get equal left and right margins and a larger bottom gap,
 * all read from dimension resources. Header rows get zero offsets. Views without a valid adapter
 * position keep the superclass offsets.
 */
package com.ralsadex.mlauncher.apps.presenter

import android.graphics.Rect
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ralsadex.mlauncher.apps.R

class MainItemDecoration :RecyclerView.ItemDecoration(){
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val res = parent.context.resources
        val position: Int = parent.getChildAdapterPosition(view)
        // Views that are detached or awaiting layout report a negative adapter position.
        if (position < 0) {
            return
        }
        val adapter = parent.adapter ?: return
        if (position >= adapter.itemCount) {
            return
        }
        val type: Int = adapter.getItemViewType(position)
        // View type 1 matches APP_TYPE in AppsAdapter, so only app rows are padded.
        val isShow = type == 1
        Log.i("MainItemDecoration", "getItemOffsets: $position  $isShow")
        if (isShow) {
            outRect.left = res.getDimension(R.dimen.dp_26px).toInt()
            outRect.right = res.getDimension(R.dimen.dp_26px).toInt()
            outRect.bottom = res.getDimension(R.dimen.dp_56px).toInt()
        } else {
            outRect.left = 0
            outRect.right = 0
            outRect.bottom = 0
        }
    }
}
