/*
 * Row presenter for the component size list. It keeps the base grid setup (no zoom, no shadow, no
 * clipping) and adds a ComponentsItemDecoration to the grid of each row.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.presenter.BaseListRowPresenter

class ComponentsListPresenter() : BaseListRowPresenter() {

    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder?) {
        super.initializeRowViewHolder(holder)
        (holder as ListRowPresenter.ViewHolder).let {
            it.gridView.apply {
                // This runs while a row view holder is being initialized, not on bind, so
                // rebinding a row does not stack more decorations.
                addItemDecoration(ComponentsItemDecoration())
            }
        }

    }

    override fun onRowViewSelected(holder: RowPresenter.ViewHolder?, selected: Boolean) {
        super.onRowViewSelected(holder, selected)
    }

}
