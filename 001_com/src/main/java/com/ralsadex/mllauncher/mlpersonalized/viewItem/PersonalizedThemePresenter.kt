/*
 * Adapts one PersonalizedThemeItem to the presenter interface. The item creates and binds the view
 * holder, and the presenter only adds a left margin to the first row.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralsadex.ff.component.leanbackrecyclerview.Presenter
import com.ralsadex.mllauncher.mlpersonalized.data.ItemData
import com.ralsadex.mllauncher.mlpersonalized.viewItem.item.ImageItem

class PersonalizedThemePresenter(
        private val leftMargin: Int = 0,
        private val personalizedThemeItem: PersonalizedThemeItem
) : Presenter() {
    override fun onCreateViewHolder(viewGroup: ViewGroup) = personalizedThemeItem.getViewHolder(viewGroup)

    override fun onBindViewHolder(viewHolder: ViewHolder, any: Any) {
        (any as ItemData).let {
            // The margin is set only at position 0 and only for an ImageItemViewHolder; other
            // holders pass through unchanged.
            if (it.position == 0) {
                (viewHolder as? ImageItem.ImageItemViewHolder)?.let { holder ->
                    (holder.glowLayout.layoutParams as RecyclerView.LayoutParams).leftMargin = leftMargin
                }
            }
            // Binding uses the position stored in ItemData, not the adapter position.
            personalizedThemeItem.onBindViewHolder(viewHolder, it.position)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
