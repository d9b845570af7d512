/*
 * Presents the title above each row of the widget list. A header layout is inflated for each
 * holder, and on bind the title of a HeadItemBean is written into its title text view.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.bean.HeadItemBean
import com.ralsadex.uicompat.TCLTextView

/**
 *  负责展示 list row 的 head
 */
class NormalHeaderPresenter : Presenter() {
    private var mLayoutResourceId = R.layout.ml_main_item_widget_list_normal_header

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view =
            LayoutInflater.from(parent?.context).inflate(mLayoutResourceId,
                parent, false)
        return HeadViewHolder(view)
    }


    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is HeadItemBean) {
            (viewHolder as HeadViewHolder).setTitle(item.title ?: "")
        }
    }


    class HeadViewHolder(itemView: View) : ViewHolder(itemView) {
        fun setTitle(title: String) {
            // The view is looked up on every bind rather than being cached in the holder.
            view.findViewById<TCLTextView>(R.id.title_tv).text = title
        }

    }
}
