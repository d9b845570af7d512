/*
 * Presents one app per row cell. It inflates the item layout, hands the ApplicationInfo to the
 * root AppsItemView, and sends clicks on the appContainer view to onItemListener with the bound
 * item.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo
import com.ralsadex.ff.component.animer.glow.view.GlowFrameLayout
import com.ralsadex.mllauncher.R

class NormalItemPresenter(val onItemListener: OnItemListener) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ml_main_item_size_list_apps_normal, parent, false)
        return NormalItemViewHolder(view)
    }

    /**
     * Both checks must pass: a non-ApplicationInfo item or a foreign holder type is silently left
     * unbound.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is ApplicationInfo) {
            if (viewHolder is NormalItemViewHolder) {
                viewHolder.setData(item)
                // The click listener is replaced on every bind, so a recycled view reports the app
                // it currently shows, not an earlier one.
                viewHolder.view.findViewById<GlowFrameLayout>(R.id.appContainer)
                    .setOnClickListener {
                        onItemListener.onClick(item)
                    }
            }
        }
    }

    /**
     * The click listener is not cleared here, so it stays attached until the view is bound again.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {}

    class NormalItemViewHolder(itemView: View) : ViewHolder(itemView) {
        /**
         * The inflated layout's root must be an AppsItemView, or this cast throws.
         */
        fun setData(applicationInfo: ApplicationInfo) {
            (view as AppsItemView).setData(applicationInfo)
        }

        companion object {
            const val TAG = "BenefitItemViewHolder"
        }
    }

}
