/*
 * Supplies the option buttons of a player menu as a RecyclerView adapter backed by two parallel
 * lists, display titles and key strings, which must stay the same length and order. Construction
 * builds the list from the back: feedback is always present, skip is prepended when the skip
 * setting is on and the type is 2 or 4, and fill screen is prepended when video scale is on,
 * giving fill_screen, skip, feed_back. Binding tags each button with its key and sets its
 * activated state from fillScreen or skipStartEnd. Callers find rows with the index getters and
 * toggle the skip row with hideSkip and showSkip.
 */
package com.ss.android.ott.uisdk.widget.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.ott.ottplayersdk.settings.PlayerSettings
import com.ss.android.ott.uisdk.helper.ScreenUtils
import com.ss.android.ott.uisdk.video.skipStartEnd
import com.ss.android.ott.uisdk.widget.VideoBoardButton

class OptionAdapter(private val mType: Int) : RecyclerView.Adapter<OptionAdapter.OptionHolder>() {
    private var fillScreen = false
    /**
     * Titles and keys are index-aligned; every add or remove changes both at the same position.
     */
    private val titles = mutableListOf<String>("问题反馈")
    private val keys = mutableListOf<String>("feed_back")
    private val videoScaleEnabled: Boolean = PlayerSettings.inst().mVideoScale.enable()
    /**
     * Both flags are read once at construction, so later settings changes do not alter this
     * adapter.
     */
    private val skipEnabled: Boolean = PlayerSettings.inst().mSkipStartAndEnd.enable()
            && (mType == 2 || mType == 4)
    /**
     * Records whether the skip row is in the lists, so repeated hide or show calls do nothing.
     */
    private var skipShown = false

    init {
        if (skipEnabled) {
            titles.add(0, "跳过片头片尾")
            keys.add(0, "skip")
            skipShown = true
        }
        if (videoScaleEnabled) {
            titles.add(0, "强制全屏")
            keys.add(0, "fill_screen")
        }
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        return createHolder(parent, viewType)
    }

    override fun onViewRecycled(holder: OptionHolder) {
        recycleHolder(holder)
    }

    fun setFillScreen(full: Boolean) {
        this.fillScreen = full
    }

    fun getFillScreen(): Boolean {
        return this.fillScreen
    }

    /**
     * viewType is ignored; every row is a VideoBoardButton sized 150 by 48 after
     * ScreenUtils.scaleByTwo scaling.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val button = VideoBoardButton(parent.context)
        val layoutParams = LinearLayout.LayoutParams(ScreenUtils.scaleByTwo(150f),
                ScreenUtils.scaleByTwo(48f))
        button.layoutParams = layoutParams
        return OptionHolder(button)
    }

    override fun getItemCount(): Int {
        return titles.size
    }

    fun bindHolder(holder: OptionHolder, position: Int) {
        if (holder.rootView is VideoBoardButton) {
            holder.rootView.setDesc(titles[position])
            // The key is stored as the view tag, identifying the option from the view regardless
            // of its position.
            holder.rootView.tag = keys[position]
            // Activated mirrors the current setting, for example fill_screen on when fillScreen is
            // true; keys without a case, such as feed_back, are left unchanged.
            when (keys[position]) {
                "fill_screen" -> holder.rootView.isActivated = fillScreen
                "origin_scale" -> holder.rootView.isActivated = !fillScreen
                "skip" -> holder.rootView.isActivated = skipStartEnd
                "skip_enable" -> holder.rootView.isActivated = skipStartEnd
                "skip_disable" -> holder.rootView.isActivated = !skipStartEnd
                else -> {
                    //nothing to do
                }
            }
            val layoutParams = holder.rootView.layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                // A scaled right margin spaces the buttons when laid out in a LinearLayout.
                layoutParams.rightMargin = ScreenUtils.scaleByTwo(12f).toInt()
            }
        }
    }

    fun recycleHolder(holder: OptionHolder) {
        super.onViewRecycled(holder)
        // Clearing activated stops a reused button from showing the state of the row it held
        // before.
        holder.rootView.isActivated = false
    }

    inner class OptionHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    /**
     * Returns -1 when video scale is disabled and the row was never added.
     */
    fun getFillScreenIndex(): Int {
        return keys.indexOf("fill_screen")
    }

    /**
     * Returns -1 when skip is disabled or currently hidden.
     */
    fun getSkipIndex(): Int {
        return keys.indexOf("skip")
    }

    fun hideSkip() {
        if (skipEnabled && skipShown) {
            // Removal by value drops the first match from each list, so the two stay aligned.
            keys.remove("skip")
            titles.remove("跳过片头片尾")
            notifyDataSetChanged()
            skipShown = false
        }
    }

    fun showSkip() {
        if (skipEnabled && !skipShown) {
            if (keys.isNotEmpty()) {
                keys.indexOf("feed_back")
            }
            // Reinserted at index 0, so with fill screen enabled the order becomes skip,
            // fill_screen, feed_back rather than the constructor's order.
            titles.add(0, "跳过片头片尾")
            keys.add(0, "skip")

            notifyDataSetChanged()

            skipShown = true
        }
    }

    fun refreshScaleItems() {
        if (videoScaleEnabled) {
            // Refreshes the first two rows, where fill screen sits at index 0 after construction.
            notifyItemChanged(0)
            notifyItemChanged(1)
        }
    }
}
