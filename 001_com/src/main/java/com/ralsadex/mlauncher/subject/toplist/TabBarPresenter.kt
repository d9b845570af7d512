/*
 * Binds tab titles for a Leanback row. Only String items are handled: the title goes into the
 * inner text view of the tab binding, and then initTextView runs when the holder's root view is a
 * TabTextView. Any other item leaves the holder unchanged.
 */
package com.ralsadex.mlauncher.subject.toplist

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import com.ralsadex.mlauncher.subject.databinding.MlSubjectItemTabBarBinding
import com.ralsadex.mlauncher.subject.toplist.view.tab.TabTextView

class TabBarPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val binding = MlSubjectItemTabBarBinding
            .inflate(LayoutInflater.from(parent?.context), parent, false)
        return TabBarViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is String) {
            (viewHolder as? TabBarViewHolder)?.setData(item)

            ((viewHolder as? TabBarViewHolder)?.view as? TabTextView)?.initTextView()
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {}

    class TabBarViewHolder(viewBinding: MlSubjectItemTabBarBinding) :
        ViewHolder(viewBinding.root) {

        private val mBinding = viewBinding

        fun setData(topName: String) {
            // If the tab has no inner text view, no title is set. The paint flags apply to that
            // text view's own paint.
            mBinding.tvTab.textView?.apply {
                text = topName
                paint.isSubpixelText = true
                paint.isLinearText = true
            }
        }
    }
}
