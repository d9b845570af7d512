/*
 * Presents an upload entry in the personalized theme list. getViewHolder inflates
 * ml_main_upload_item and wraps it in UploadItemViewHolder, which looks up glowLayout once.
 * onBindViewHolder acts only on holders of that type and attaches a click listener to glowLayout.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout
import com.ralsadex.ff.component.leanbackrecyclerview.Presenter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeItem
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeItemFactory

class UploadItem(onItemListener: PersonalizedThemeItemFactory.OnItemListener) : PersonalizedThemeItem {
    override fun getViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ml_main_upload_item, parent, false)
        return UploadItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder, position: Int) {
        // Holders of any other type are ignored, so a mismatched holder is left unchanged.
        if (holder !is UploadItemViewHolder) return
        holder.glowLayout.setOnClickListener {
        }
    }

    override fun makeItemToPreView() {
    }

    override fun makeItemStatusDownloaded(itemId: String) {
    }


    /**
     * Finds glowLayout once when the holder is created, so binding does not search the view tree
     * again.
     */
    inner class UploadItemViewHolder(itemView: View) : Presenter.ViewHolder(itemView) {
        val glowLayout: AllCellsGlowLayout = itemView.findViewById(R.id.glowLayout)
    }
}
