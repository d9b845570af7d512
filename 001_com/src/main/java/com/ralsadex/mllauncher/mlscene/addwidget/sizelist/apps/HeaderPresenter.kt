/*
 * Presents header rows. It inflates the header layout, attaches a RightTopTips with status 3 to
 * its root, and shows a HeadBean's title and subtitle in the two text views.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.leanback.widget.Presenter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlscene.remotetips.RightTopTips
import com.ralsadex.uicompat.TCLTextView

class HeaderPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // The layout root must be a RelativeLayout, since the tips view is built on it through a
        // cast.
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.ml_main_layout_size_list_apps_header, parent, false)
        return MainHeaderItemViewHolder(view).apply {
           view?.let {
               RightTopTips(it as RelativeLayout)
                   .setStatus(3)
           }
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Items that are not HeadBean are left unbound, so a recycled view keeps its previous
        // text.
        if (item is HeadBean) {
            (viewHolder as MainHeaderItemViewHolder).setTitleAndSubTitle(
                item.title,
                item.subTitle
            )
        }
    }

    /**
     * Nothing is reset on unbind; the texts stay until the next bind overwrites them.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    class MainHeaderItemViewHolder(itemView: View) : ViewHolder(itemView) {
        fun setTitleAndSubTitle(title: String, subTitle: String) {
            view.findViewById<TCLTextView>(R.id.title).text = title
            view.findViewById<TCLTextView>(R.id.subTitle).text = subTitle
        }
    }
}
