/*
 * Presents one ComponentType in the widget list. The holder's root is a NormalItemView that
 * renders the bean. The presenter forwards clicks and focus changes on that view to its
 * OnItemListener: clicks carry the bound item, and focus changes carry the view and the focus
 * flag.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentType
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.NormalItemView
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.OnItemListener

/**
 *  负责展示 LIST ROW 的 item
 */
class NormalItemPresenter(val onItemListener: OnItemListener) :
    Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.ml_main_item_widget_list_normal,
                parent, false)
        return NormalItemViewHolder(view)
    }


    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is ComponentType) {
            (viewHolder as NormalItemViewHolder).apply {
                setData(item)
                // Both listeners are replaced on every bind, so a recycled view always reports the
                // item that is currently bound to it.
                view.setOnClickListener {
                    onItemListener.onClick(item)
                }
                view.setOnFocusChangeListener { v, hasFocus ->
                    onItemListener.onFocusChange(v,hasFocus)
                }
            }
        }
    }

    class NormalItemViewHolder(itemView: View) : ViewHolder(itemView) {
        fun setData(bean: ComponentType) {
            (view as NormalItemView).setData(bean)
            // Stores the bean on the view under ml_main_item_data, so code that has only the view,
            // such as the focus callback, can get the item back.
            view.setTag(R.id.ml_main_item_data, bean)
        }

        companion object {
            const val TAG = "BenefitItemViewHolder"
        }
    }
}
