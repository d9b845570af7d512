/*
 * Presents one Component in the size list. Each holder's root view is a ComponentsItemView that
 * renders the bean, and a click on it reports that Component to the OnItemListener given to the
 * presenter.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlcommon.data.dto.Component

/**
 * 刷新详情页面列表的item
 */
class ComponentsItemPresenter(val onItemListener: OnItemListener) :
    Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.ml_main_item_size_list_component_normal,
                parent, false)
        return NormalItemViewHolder(view)
    }


    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if(viewHolder is NormalItemViewHolder){
            viewHolder.onUnbind()
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is Component) {
            (viewHolder as NormalItemViewHolder).apply {
                setData(item)
                // The listener is set again on every bind and replaces the old one, so a recycled
                // view reports the item it currently shows.
                view.setOnClickListener {
                    onItemListener.onClick(item)
                }
            }
        }
    }

    class NormalItemViewHolder(view: View) : ViewHolder(view) {
        /**
         * The root of the inflated layout must be a ComponentsItemView, or this cast throws.
         */
        fun setData(bean: Component) {
            (view as ComponentsItemView).setData(bean)
        }
        fun onUnbind(){
        }
    }
}
