/*
 * Binds the header row of the app list. When given an AppHeaderItem it fills the title and a
 * formatted app count, and for any item it sets the same remote-menu icon and fixed hint texts on
 * the tip view.
 */
package com.ralsadex.mlauncher.apps.presenter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralsadex.mlauncher.apps.R
import com.ralsadex.mlauncher.apps.bean.AppHeaderItem
import com.ralsadex.uicompat.TCLRemoteTips

class AppHeadHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val mTitleView: TextView = view.findViewById(R.id.tv_app_header)
    private val mAppCountTv: TextView = view.findViewById(R.id.tv_app_count)
    private val mMenuView: TCLRemoteTips = view.findViewById(R.id.tv_app_menu)

    fun bindData(item: Any) {
        // Items of any other type leave the title and count as they were from the previous bind.
        if (item is AppHeaderItem) {
            mAppCountTv.text =
                itemView.context.getString(R.string.ml_apps_all_app_total, item.appCount)
            mTitleView.text = item.title
        }
        mMenuView.imageView.setImageResource(R.drawable.ml_apps_remote_menu)
        mMenuView.setLeftContent("按")
        mMenuView.setRightTextView("菜单键添加应用至桌面")
    }
}
