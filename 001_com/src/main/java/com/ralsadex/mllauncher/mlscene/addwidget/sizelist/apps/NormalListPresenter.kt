/*
 * Adds one NormalItemDecoration to each row grid, on top of the base row setup. The decoration is
 * added after super, so the clipping and focus settings are already in place.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.NormalItemDecoration

class NormalListPresenter : BaseListRowPresenter() {
    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder?) {
        super.initializeRowViewHolder(holder)
        val gridView = (holder as ListRowPresenter.ViewHolder).gridView
        // This runs once per new row view holder, so each grid gets exactly one decoration and
        // does not stack duplicates.
        gridView.addItemDecoration(NormalItemDecoration())
    }

    override fun onRowViewSelected(holder: RowPresenter.ViewHolder?, selected: Boolean) {
        super.onRowViewSelected(holder, selected)
    }
}
