/*
 * Row presenter for the widget list. It keeps the base grid setup (no zoom, no shadow, no
 * clipping) and adds a NormalItemDecoration to the grid of each row.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.presenter

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.NormalItemDecoration

class NormalListPresenter() : BaseListRowPresenter() {

    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder?) {
        super.initializeRowViewHolder(holder)
        (holder as ListRowPresenter.ViewHolder).let {
            it.gridView.apply {
                // This is added during holder initialization, so a recycled row does not gain
                // another decoration.
                addItemDecoration(NormalItemDecoration())
            }
        }

    }

    override fun onRowViewSelected(holder: RowPresenter.ViewHolder?, selected: Boolean) {
        super.onRowViewSelected(holder, selected)
    }

}
