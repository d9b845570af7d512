/*
 * Lays out each subject row as a single-line horizontal grid, with no focus zoom and no rounded
 * child corners. Spacing and padding depend on the type of the row's first item. Banner rows get
 * wider spacing and vertical centering. Other rows get narrower spacing, bottom padding and
 * item-based focus scrolling.
 */
package com.ralsadex.mlauncher.subject.collection.present

import android.view.Gravity
import android.view.ViewGroup
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ListRowView
import androidx.leanback.widget.RowPresenter
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.bean.BannerSubjectInfo

class SubjectListRowPresenter : ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE) {

    init {
        enableChildRoundedCorners(false)
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder?, item: Any?) {
        super.onBindRowViewHolder(holder, item)
        val vh = holder as ListRowPresenter.ViewHolder
        val view = vh.view
        if (view is ListRowView) {
            // Clipping is turned off on the row, its parent and the grid so that children can draw
            // outside their bounds.
            view.setClipToPadding(false)
            view.setClipChildren(false)
        }

        val group = vh.view.parent as? ViewGroup
        group?.apply {
            clipToPadding = false
            clipChildren = false
        }
        val res = vh.view.context.resources
        val gridView = vh.gridView
        // The grid itself takes no focus, so focus lands on its items.
        gridView.setFocusable(false)
        gridView.setClipChildren(false)
        gridView.setClipToPadding(false)
        gridView.setNumRows(1)
        try {
            if(item is ListRow){
                // The first item decides the row's style. Any exception in this block, including
                // one from reading that item, is printed and leaves spacing and padding as an
                // earlier bind set them.
                if((item.adapter.get(0) is BannerSubjectInfo)){

                    gridView.horizontalSpacing = res.getDimensionPixelSize(R.dimen.dp_64px)
                    val paddingHorizontal = res.getDimensionPixelSize(R.dimen.dp_116px)
                    // The padding is applied to the grid itself.
                    gridView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
                    gridView.setGravity(Gravity.CENTER_VERTICAL)
                }else{
                    gridView.horizontalSpacing = res.getDimensionPixelSize(R.dimen.dp_40px)
                    val paddingBottom = res.getDimensionPixelSize(R.dimen.dp_48px)
                    val paddingHorizontal = res.getDimensionPixelSize(R.dimen.dp_116px)
                    gridView.setPadding(paddingHorizontal, 0, paddingHorizontal, paddingBottom)
                    // FOCUS_SCROLL_ITEM scrolls only as far as needed to show the focused item,
                    // instead of the default aligned scrolling.
                    gridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRowViewAttachedToWindow(vh: RowPresenter.ViewHolder?) {
        super.onRowViewAttachedToWindow(vh)
    }
}
