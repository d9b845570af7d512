/*
 * Shows banner subject cards in a leanback row and sends their clicks and focus changes to the
 * AdapterListener given through setAdapterListener. Each event carries the bound
 * BannerSubjectInfo, and focus events also carry the adapter position. A focus gain also schedules
 * a delayed analytics report on the presenter's one Timer. The single task field lets the next
 * focus gain, or a focus loss, cancel a report that is still pending.
 */
package com.ralsadex.mlauncher.subject.collection.present

import android.util.Log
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
import com.ralsadex.mlauncher.subject.bean.BannerSubjectInfo
import com.ralsadex.mlauncher.subject.listener.AdapterListener
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene
import java.util.Timer
import java.util.TimerTask

class BannerSubjectPresenter : Presenter() {

    private var mAdapterListener: AdapterListener? = null

    override fun onCreateViewHolder(parent: ViewGroup)
            : ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ml_subject_collection_banner_subject, parent, false)
        val holder = BannerHolder(view)
        // holder.data is read when the click happens, so the listener gets the item bound last, or
        // null before any bind.
        view.setOnClickListener {
            mAdapterListener?.onClick(holder, holder.data)
        }
        view.setOnFocusChangeListener { v, hasFocus ->
            val rv = getParentRecyclerView(v)
            // Sends -1 when no ancestor RecyclerView is found.
            mAdapterListener?.onFocusChange(
                holder, holder.data, hasFocus,
                rv?.getChildAdapterPosition(v) ?: -1
            )
            if (hasFocus) {
                // Report the focused banner after it has kept focus for one second
                task?.cancel()
                // The position is taken at focus time, not when the report runs. It is null, and
                // prints as the text null, when there is no RecyclerView ancestor.
                val position = rv?.getChildAdapterPosition(v)
                task = object : TimerTask() {
                    override fun run() {
                        // Runs on the Timer's background thread. A null in any safe-call chain
                        // becomes the text null in the templates, and indexOf gives -1 when the
                        // current scene is not in allScenes.
                        BIReporter.report_30C612790A(
                            "${Scene.allScenes?.indexOf(Scene.currentScene)}",
                            "${Scene.currentScene?.sceneId}",
                            "${Scene.currentScene?.sceneName}",
                            "专题集合",
                            "$position",
                            holder.data?.resourceBean?.actionUrl?.action,
                            holder.data?.resourceBean?.title
                        )
                    }
                }
                // All focus gains share one Timer.
                timer.schedule(task!!, 1000)
            } else {
                // Losing focus before the second is up cancels the report, so a quick pass over a
                // banner sends nothing.
                task?.cancel()
            }
        }
        return holder
    }

    private var task: TimerTask? = null

    /**
     * Timer() starts its thread on construction, so it is created lazily on the first focus gain.
     */
    private val timer: Timer by lazy { Timer() }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        if (viewHolder is BannerHolder) {
            viewHolder.onBind(item)
            // Logs up to five levels of ancestors. A missing ancestor throws, and the catch stops
            // that from breaking the bind.
            try {
                Log.d("dcs", "view: ${viewHolder.view}")
                Log.d("dcs", "view parent: ${viewHolder.view.parent}")
                Log.d("dcs", "view parent parent: ${viewHolder.view.parent.parent}")
                Log.d("dcs", "view parent parent parent: ${viewHolder.view.parent.parent.parent}")
                Log.d("dcs", "view 4*parent: ${viewHolder.view.parent.parent.parent.parent}")
                Log.d("dcs", "view 5*parent: ${viewHolder.view.parent.parent.parent.parent.parent}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    fun setAdapterListener(adapterListener: AdapterListener) {
        mAdapterListener = adapterListener
    }

    /**
     * Checks the view itself first and then each View ancestor. It returns null once a parent is
     * not a View, such as the window root.
     */
    private fun getParentRecyclerView(view: View?): RecyclerView? {
        return when (view) {
            is RecyclerView -> view
            is View -> getParentRecyclerView(view.parent as? View)
            else -> null
        }
    }

    class BannerHolder(view: View) : ViewHolder(view) {
        private val iconView: ImageView = view.findViewById(R.id.iv_poster)
        private val titleView: TextView = view.findViewById(R.id.tv_title)
        private val subTitleView: TextView = view.findViewById(R.id.tv_subtitle)
        private var mData: BannerSubjectInfo? = null
        /**
         * Other item types are ignored, so a recycled holder keeps its previous data and content.
         */
        fun onBind(data: Any?) {
            if (data is BannerSubjectInfo) {
                this.mData = data
                val radiusInPx = 12
                // The poster skips Glide's disk cache, so it is fetched again whenever it is not
                // held in memory. Its corners are rounded by 12 px.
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

        val data: BannerSubjectInfo?
            get() = mData
    }
}
