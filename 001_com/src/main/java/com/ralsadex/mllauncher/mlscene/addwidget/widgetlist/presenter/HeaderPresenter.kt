/*
 * Presents the fixed page header of the widget list. The layout supplies all of the content, and a
 * RightTopTips helper with status 2 is attached to the root once for each holder created.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.leanback.widget.Presenter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlscene.remotetips.RightTopTips

/**
 * Presents the page header of the widget list
 */
class HeaderPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.ml_main_layout_widget_list_header, parent, false)
        val vh = MainHeaderItemViewHolder(view)
        vh.view?.let {
            // The root of the header layout must be a RelativeLayout, or this cast throws.
            val rightTopTips = RightTopTips(it as RelativeLayout)
            rightTopTips.setStatus(2)
        }
        return vh
    }

    /**
     * Nothing is bound here, so every item shows the same header.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }


    class MainHeaderItemViewHolder(itemView: View) : ViewHolder(itemView)
}
