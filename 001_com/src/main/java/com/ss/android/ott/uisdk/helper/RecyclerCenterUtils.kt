/*
 * Chooses which attached child of a RecyclerView counts as its centre and returns that child's
 * index, or -1 when no layout manager is set. Grid layouts yield the first index of the middle
 * row. Linear layouts defer to findCenterChildIndex for the focusable child nearest the visible
 * centre. Any other manager yields the middle child. Indices count attached child views through
 * childCount, not adapter positions.
 */
package com.ss.android.ott.uisdk.helper

import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun getCenterPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager
    if (layoutManager != null) {
        val itemCount = recyclerView.childCount
        var centerPosition = 0
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            // Fewer children than spans fit in one row, so that row's first index, 0, is the
            // centre.
            if (itemCount < spanCount) {
                centerPosition = 0
            } else {
                // With 10 children and 4 spans, (10 + 4 - 1) / 4 = 3 rows, so the centre row is 3
                // / 2 + 1 - 1 = 1 and the position is 4.
                val maxLineCount: Int = (itemCount + spanCount - 1) / spanCount
                // An even row count picks the upper of the two middle rows: 4 rows give 4 / 2 + 0
                // - 1 = 1.
                val centerRow: Int = maxLineCount / 2 + maxLineCount % 2 - 1
                centerPosition = centerRow * spanCount
            }
        } else {
            // GridLayoutManager is a subclass of LinearLayoutManager, so the grid test must come
            // first or grids would take this branch.
            if (layoutManager is LinearLayoutManager) {
                centerPosition = findCenterChildIndex(recyclerView)
            } else if (itemCount < 2) {
                centerPosition = 0
            } else {
                // Uses the same rounding as the grid rows: 5 children give 2 + 1 - 1 = 2, and 6
                // children give 3 + 0 - 1 = 2, the earlier of the two middle ones.
                centerPosition = itemCount / 2 + itemCount % 2 - 1
            }
        }
        return centerPosition
    } else {
        return -1
    }
}

// 找到可见区域中心最近的可聚焦子项下标
private fun findCenterChildIndex(view: RecyclerView): Int {
    val layoutManager = view.layoutManager as? LinearLayoutManager
    var bestCenterItemIndex = 0
    if (layoutManager != null) {
        // Only a strictly smaller distance replaces the best, so on a tie the lower index wins.
        var distance = Int.MAX_VALUE
        if (layoutManager.orientation == LinearLayoutManager.HORIZONTAL) {
            val recyclerViewCenter: Int = view.width / 2
            val childCount: Int = view.childCount
            for (i: Int in 0 until childCount) {
                val child: View = view.getChildAt(i) ?: continue
                // Skips Space children and ViewGroups whose descendantFocusability is
                // FOCUS_BLOCK_DESCENDANTS. If no child qualifies, index 0 is returned.
                if ((child !is ViewGroup || child.descendantFocusability != ViewGroup.FOCUS_BLOCK_DESCENDANTS) && child !is Space) {
                    // Child edges are clamped to the RecyclerView's width, so a partly
                    // scrolled-off child is measured by its visible part: left -40 and right 200
                    // in a 1000-wide view give centre 100 and distance 400.
                    val childCenter =
                        ((if (child.left < 0) 0 else child.left) + (if (child.right > view.width) view.width else child.right)) / 2
                    val distanceFromCenter = Math.abs(childCenter - recyclerViewCenter)
                    if (distanceFromCenter < distance) {
                        distance = distanceFromCenter
                        bestCenterItemIndex = i
                    }
                }
            }
        } else {
            val recyclerViewCenter = view.top + view.height / 2
            val childCount: Int = view.childCount
            for (i: Int in 0 until childCount) {
                val child: View = view.getChildAt(i) ?: continue
                if ((child !is ViewGroup || child.descendantFocusability != ViewGroup.FOCUS_BLOCK_DESCENDANTS) && child !is Space) {
                    val childCenter =
                        ((if (child.top < view.top) view.top else child.top) + (if (child.bottom > view.bottom) view.bottom else child.bottom)) / 2
                    val distanceFromCenter: Int = Math.abs(childCenter - recyclerViewCenter)
                    if (distanceFromCenter < distance) {
                        distance = distanceFromCenter
                        bestCenterItemIndex = i
                    }
                }
            }
        }
    }
    return bestCenterItemIndex
}
