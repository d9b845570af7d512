/*
 * A RecyclerView that keeps scrolling its items on its own, like a ticker. Its adapter reports
 * Int.MAX_VALUE items and binds each position modulo the real data size, so the data repeats
 * without end. Each time a smooth scroll ends and the view goes idle, onScrollStateChanged starts
 * the next one while mScrollStarted is set. stopBulletScroll clears that flag and jumps back to
 * the first item. A LinearLayoutManager must be set before scrolling, because its orientation
 * picks both the scroll axis and the axis of the fading edges.
 */
package com.ralsadex.cyberui.displayblockview.block.expend.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsadex.cyberui.middleware.widget.FadingEdgeDecoration

class BulletRecyclerView<I, T : BulletRecyclerView.BulletViewHolder<I>>
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {
    private var mItemDecoration: ItemDecoration? = null
    private val mScrollInterpolator by lazy {
        LinearInterpolator()
    }
    private var mScrollSpeed = DEFAULT_SCROLL_LENGTH
    /**
     * Starts true, so the first idle state after any scroll keeps the loop going even if
     * startBulletScroll was never called.
     */
    private var mScrollStarted = true

    abstract class BulletAdapter<I, T : BulletRecyclerView.BulletViewHolder<I>> :
        Adapter<T>() {
        private var mData: List<I>? = null

        fun setBulletData(data: List<I>?) {
            mData = data
            notifyDataSetChanged()
        }

        // Reports an effectively endless list so the items repeat while scrolling
        final override fun getItemCount(): Int {
            // Empty or null data gives 0 items, so onBindViewHolder never takes a modulo by zero.
            return if (mData != null && mData!!.isNotEmpty()) {
                Int.MAX_VALUE
            } else {
                0
            }
        }

        final override fun onBindViewHolder(holder: T, position: Int) {
            // With 3 items, position 7 binds item 7 % 3 = 1.
            mData?.let { holder.setData(it[position % realSize()]) }
        }

        fun realSize(): Int {
            return mData?.size ?: 0
        }
    }

    abstract class BulletViewHolder<I>(view: View) : ViewHolder(view) {
        abstract fun setData(itemData: I)
    }

    fun setAdapter(adapter: BulletAdapter<I, T>) {
        // The super call goes straight to RecyclerView, so it does not reach the throwing override
        // below.
        super.setAdapter(adapter)
    }

    /**
     * This untyped overload always throws, so an adapter can only be attached through the
     * BulletAdapter overload above.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        throw IllegalArgumentException("BulletAdapter<I,T> required here")
    }

    fun setScrollSpeed(scrollSpeed: Int) {
        mScrollSpeed = scrollSpeed
    }

    /**
     * Returns 0 when no layout manager is set.
     */
    fun findLastCompletelyVisibleItemPosition(): Int {
        if (layoutManager == null) {
            return 0
        }
        return (layoutManager as LinearLayoutManager?)!!.findLastCompletelyVisibleItemPosition()
    }

    /**
     * Any manager that is not a LinearLayoutManager is refused. The old fading decoration is
     * removed first, so only one decoration stays attached.
     */
    override fun setLayoutManager(manager: LayoutManager?) {
        if (manager is LinearLayoutManager) {
            super.setLayoutManager(manager)

            if (null != mItemDecoration) {
                removeItemDecoration(mItemDecoration!!)
            }
            mItemDecoration =
                FadingEdgeDecoration(if (isBulletVertical()) { 1 } else 0).apply {
                    setFadingLowEdge(true)
                    setFadingHighEdge(true)
                    setFadingLowest(true)
                    setFadingHighest(true)
                    setFadingLowEdgeLength(24)
                    setFadingHighEdgeLength(24)
                }
            addItemDecoration(mItemDecoration!!)
        } else {
            throw IllegalArgumentException("LinearLayoutManager required here")
        }
    }

    private fun isBulletVertical(): Boolean {
        return (layoutManager as LinearLayoutManager).orientation == RecyclerView.VERTICAL
    }

    /**
     * Each step moves mScrollSpeed * 100 px over 100,000 ms. With the default 56, that is 5,600 px
     * in 100 s, or 5.6 px per 0.1 s.
     */
    private fun applyBulletScroll() {
        if (isBulletVertical()) {
            smoothScrollBy(
                0,
                mScrollSpeed * 100,
                mScrollInterpolator,
                DEFAULT_SCROLL_PER_TIME * 100
            )
        } else {
            smoothScrollBy(
                mScrollSpeed * 100,
                0,
                mScrollInterpolator,
                DEFAULT_SCROLL_PER_TIME * 100
            )
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)

        // Every finished smooth scroll passes through the idle state. Starting the next scroll
        // here is the only thing that keeps the loop moving.
        if (SCROLL_STATE_IDLE == state && mScrollStarted) { // Keep scrolling automatically once idle
            applyBulletScroll()
        }
    }

    /** restart all scroll action after calling stopBulletScroll() to invoke.  */
    fun startBulletScroll() {
        mScrollStarted = true
        applyBulletScroll()
    }

    /**
     * stop current animator anytime.<br></br>
     * scroll position will be reset to zero during animator stopping.
     */
    fun stopBulletScroll() {
        mScrollStarted = false
        // The jump is not animated. Because the flag is already false, the idle state that follows
        // does not restart scrolling.
        scrollToPosition(0)
    }

    companion object {
        private const val DEFAULT_SCROLL_LENGTH = 56 // 5.6px per 0.1s
        private const val DEFAULT_SCROLL_PER_TIME = 1000
    }
}
