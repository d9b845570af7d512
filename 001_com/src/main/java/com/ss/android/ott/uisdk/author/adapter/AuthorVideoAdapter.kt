/*
 * Keeps its own list of StreamBean items behind the header and footer rows that
 * AbsHeaderFooterAdapter adds, so data positions and adapter positions differ by headerCount.
 * setVideos replaces the whole list. appendVideos adds a page and notifies only the new range.
 * Each bound item reports focus changes, with its data position, to the scroll-clip listener.
 */
package com.ss.android.ott.uisdk.author.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.helper.ScreenUtils
import com.ss.android.ott.uisdk.longvideo.utils.StreamImageBindUtils
import com.ss.android.ott.uisdk.widget.AsyncImageView
import com.ss.android.ott.uisdk.widget.adapter.AbsHeaderFooterAdapter
import com.ss.android.ott.uisdkadapter.R

/** The grid of an author's videos (cover and title); tells which row focus is in. */
class AuthorVideoAdapter(private val context: Context) : AbsHeaderFooterAdapter<StreamBean>() {
    /** Told the position a focused item has, so the page can clip its first rows. */
    interface OnScrollClipListener {
        /**
         * enable is the item's focus state; pos is its index in the data list, header rows
         * excluded.
         */
        fun onScrollClip(enable: Boolean, pos: Int)
    }

    private val videos = ArrayList<StreamBean>()
    private var scrollClipListener: OnScrollClipListener? = null

    fun setOnScrollClipListener(listener: OnScrollClipListener?) {
        scrollClipListener = listener
    }

    fun setVideos(list: List<StreamBean>) {
        videos.clear()
        videos.addAll(list)
        notifyDataSetChanged()
    }

    fun appendVideos(list: List<StreamBean>) {
        val start = videos.size
        videos.addAll(list)
        // Offset by headerCount because adapter positions include the header rows. With 1 header
        // and 10 videos, appending 5 inserts at positions 11 to 15.
        notifyItemRangeInserted(headerCount + start, list.size)
    }

    override fun getDataCount(): Int = videos.size

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_author_video, parent, false))

    override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val h = holder as VideoHolder
        // Indexed straight into videos, so position here is a data index, not an adapter position.
        val bean = videos[position]
        StreamImageBindUtils.bindImageDefault(bean, h.cover, ScreenUtils.scaleByTwo(200f), ScreenUtils.scaleByTwo(112f))
        h.title.text = bean.title
        // Set on every bind, replacing the listener a recycled view had before. layoutPosition is
        // read when focus changes, so the reported index follows the item if it has moved.
        h.itemView.setOnFocusChangeListener { _, hasFocus ->
            scrollClipListener?.onScrollClip(hasFocus, h.layoutPosition - headerCount)
        }
    }

    private class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: AsyncImageView = view.findViewById(R.id.author_video_cover)
        val title: TextView = view.findViewById(R.id.author_video_title)
    }
}
