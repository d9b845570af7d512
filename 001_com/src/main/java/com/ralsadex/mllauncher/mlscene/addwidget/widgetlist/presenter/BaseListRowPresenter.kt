/*
 * Base row presenter for the widget list and the size list. It builds rows with no focus zoom, no
 * shadows and no outline clipping, and it lets item views draw past the bounds and padding of the
 * grid.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.presenter

import android.content.Context
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

open class BaseListRowPresenter: ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE) {


    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder?) {
        super.initializeRowViewHolder(holder)
        (holder as ListRowPresenter.ViewHolder).gridView.apply {
            clipChildren = false
            clipToPadding = false
            // Scrolls so that the focused item itself stays in view as focus moves along the row.
            focusScrollStrategy = BaseGridView.FOCUS_SCROLL_ITEM
        }
        shadowEnabled = false
    }

    override fun isUsingDefaultShadow(): Boolean {
        return false
    }

    override fun isUsingOutlineClipping(context: Context?): Boolean {
        return false
    }

}
