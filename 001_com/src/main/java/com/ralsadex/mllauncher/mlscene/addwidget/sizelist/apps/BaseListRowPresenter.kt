/*
 * Sets up leanback list rows with no focus zoom, no shadow and no outline clipping. Each row grid
 * draws children past its bounds and padding and scrolls focus one item at a time. Subclasses call
 * super first to keep this setup.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps

import android.content.Context
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

open class BaseListRowPresenter: ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE) {

    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder?) {
        super.initializeRowViewHolder(holder)
        // The holder must be a non-null ListRowPresenter.ViewHolder, or this cast throws.
        val gridView = (holder as ListRowPresenter.ViewHolder).gridView
        gridView.setClipChildren(false)
        gridView.setClipToPadding(false)
        gridView.setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ITEM)
        // This is set again on every row initialisation; it affects the presenter as a whole, not
        // just this row.
        setShadowEnabled(false)
    }

    override fun isUsingDefaultShadow(): Boolean {
        return false
    }

    override fun isUsingOutlineClipping(context: Context?): Boolean {
        return false
    }

}
