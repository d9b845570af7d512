/*
 * Shows recommended subject cards. Each holder loads the poster, title and description of its
 * RecommendSubjectInfo. Clicks and focus changes on a card go to the AdapterListener set through
 * setAdapterListener, with the bound item and, for focus, the adapter position.
 */
package com.ralsadex.mlauncher.subject.collection.present

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.bean.RecommendSubjectInfo
import com.ralsadex.mlauncher.subject.listener.AdapterListener

class RecommendSubjectPresenter : Presenter() {

    private val TAG = RecommendSubjectPresenter::class.java.simpleName

    private var mAdapterListener: AdapterListener? = null

    override fun onCreateViewHolder(parent: ViewGroup)
            : ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ml_subject_collection_recommend_subject, parent, false)
        val holder = RecommendHolder(view)
        // holder.data is read when the click happens, so it is null until the holder has been
        // bound at least once.
        view.setOnClickListener {
            mAdapterListener?.onClick(holder, holder.data)
        }
        view.setOnFocusChangeListener { v, hasFocus ->
            val rv = getParentRecyclerView(v)
            // The listener sees -1 both when there is no ancestor RecyclerView and when that
            // RecyclerView reports no position for the view.
            mAdapterListener?.onFocusChange(
                holder, holder.data, hasFocus,
                rv?.getChildAdapterPosition(v) ?: -1
            )
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        if (viewHolder is RecommendHolder) {
            viewHolder.onBind(item)
        }
    }

    /**
     * Nothing is released on unbind, so the views and mData stay as the last bind left them.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    fun setAdapterListener(adapterListener: AdapterListener) {
        mAdapterListener = adapterListener
    }

    /**
     * Checks the view itself first and then each View ancestor. It returns null once the chain
     * reaches a parent that is not a View.
     */
    private fun getParentRecyclerView(view: View?): RecyclerView? {
        return when (view) {
            is RecyclerView -> view
            is View -> getParentRecyclerView(view.parent as? View)
            else -> null
        }
    }

    class RecommendHolder(view: View) : ViewHolder(view) {
        private val iconView: ImageView = view.findViewById(R.id.iv_poster)
        private val titleView: TextView = view.findViewById(R.id.tv_title)
        private val subTitleView: TextView = view.findViewById(R.id.tv_subtitle)
        private var mData: RecommendSubjectInfo? = null
        /**
         * Other item types are skipped, so a recycled holder keeps its previous item and content.
         */
        fun onBind(data: Any?) {
            if (data is RecommendSubjectInfo) {
                this.mData = data
                val radiusInPx = 12
                // The poster bypasses Glide's disk cache and is drawn with 12 px rounded corners.
                Glide.with(iconView)
                    .load(data.resourceBean.url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(radiusInPx)))
                    .into(iconView)

                titleView.text = data.resourceBean.title

                titleView.paint.isSubpixelText = true
                titleView.paint.isLinearText = true

                subTitleView.text = data.resourceBean.desc

                subTitleView.paint.isSubpixelText = true
                subTitleView.paint.isLinearText = true
            }
        }

        val data: RecommendSubjectInfo?
            get() = mData
    }
}
