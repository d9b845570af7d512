/*
 * Presents the header of the component size list. It inflates the header layout and attaches a
 * RightTopTips helper to the root once for each holder it creates. On bind, it copies the title
 * and subtitle of a ComponentsHeadBean into two text views.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.leanback.widget.Presenter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlscene.remotetips.RightTopTips
import com.ralsadex.uicompat.TCLTextView

/**
 *  刷新详情页面列表的head
 */
class ComponentsHeaderPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.ml_main_layout_size_list_components_header,
                parent, false)
        val vh = MainHeaderItemViewHolder(view)
        vh.view?.let {
            // The layout root must be a RelativeLayout, or this cast throws. Status 3 is set once
            // when the holder is created, not on each bind.
            val rightTopTips = RightTopTips(it as RelativeLayout)
            rightTopTips.setStatus(3)
        }
        return vh
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Items of any other type leave the previous text of a recycled view in place.
        if (item is ComponentsHeadBean) {
            (viewHolder as MainHeaderItemViewHolder).setTitleAndSubTitle(item.title,item.subTitle)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }


    class MainHeaderItemViewHolder(itemView: View) : ViewHolder(itemView) {
        fun setTitleAndSubTitle(title : String, subTitle:String){
            view.findViewById<TCLTextView>(R.id.title).text = title
            view.findViewById<TCLTextView>(R.id.subTitle).text = subTitle
        }

    }
}
