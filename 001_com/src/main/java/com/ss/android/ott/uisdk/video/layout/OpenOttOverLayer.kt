/*
 * Shows an end-of-playback overlay with a prompt button, a tip text, an optional cover image and a
 * countdown label that hides the overlay when it runs out. bind fills the texts and may preset the
 * countdown, showFinish makes the layer visible and starts the countdown, and hide stops it. The
 * countdown runs on the main looper: each tick updates the label, subtracts one second and posts
 * message 1 again until the value is no longer positive. The focus and full-screen flags together
 * choose the button's selected or unselected look.
 */
package com.ss.android.ott.uisdk.video.layout

import android.content.Context
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.ss.android.ott.uisdk.ActionFallbackLauncher
import com.ss.android.ott.uisdk.bean.SuffixTextConfig
import com.ss.android.ott.uisdk.bean.UISDKManualItemBean
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.widget.AsyncImageView
import com.ss.android.ott.uisdkadapter.R
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

class OpenOttOverLayer(context: Context) : RelativeLayout(context), WeakHandler.IHandler {

    private lateinit var tvOpenOtt: TextView
    private lateinit var tvShowTip: TextView
    private lateinit var tvPlayNext: TextView
    private lateinit var finishCover: AsyncImageView
    private lateinit var blackMask: View

    private var manualItem: UISDKManualItemBean? = null

    private lateinit var videoLayer: BaseVideoLayer

    private var fullScreen = false
    private var focus = false

    /**
     * Remaining time in milliseconds. Each tick subtracts 1000 after a 1000 ms delay, and the
     * label shows the value divided by 1000.
     */
    private var autoPlayCountdown: Long = 0
    private val handler = WeakHandler(Looper.getMainLooper(), this)

    /**
     * findViews inflates the children here, so every lateinit view is assigned before any public
     * method can run; updateOpenOttStyle depends on tvOpenOtt being set.
     */
    init {
        initView()
        findViews()
    }

    private fun initView() {
        UIUtils.setViewVisibility(this, View.GONE)
        gravity = Gravity.CENTER
        setBackgroundResource(R.color.black_60)
    }

    fun setVideoLayer(layer: BaseVideoLayer) {
        videoLayer = layer
    }

    fun setFocus(focus: Boolean) {
        this.focus = focus
        updateOpenOttStyle()
    }

    fun setFull(full: Boolean) {
        fullScreen = full
        updateOpenOttStyle()
    }

    fun showFinish(isFullScreen: Boolean, url: String?, duration: Long?) {
        UIUtils.setViewVisibility(this, View.VISIBLE)
        // A non-null duration is multiplied by 1000, so 5 becomes 5000 ms. A null duration keeps
        // the value left by bind or by an earlier countdown.
        autoPlayCountdown = duration?.times(1000) ?: autoPlayCountdown
        fullScreen = isFullScreen
        // If the countdown is zero or less at this point, updateCountdown hides the layer
        // immediately, and the steps below still update the hidden view.
        updateCountdown()

        // A null or empty url hides both the cover and the mask drawn over it.
        if (!TextUtils.isEmpty(url)) {
            finishCover.setUrl(url)
            UIUtils.setViewVisibility(finishCover, View.VISIBLE)
            UIUtils.setViewVisibility(blackMask, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(finishCover, View.GONE)
            UIUtils.setViewVisibility(blackMask, View.GONE)
        }
        updateOpenOttStyle()
    }

    private fun updateOpenOttStyle() {
        // Either flag being true selects the highlighted drawable and dark text. The button gets
        // the unselected look only when both flags are false.
        if (focus || fullScreen) {
            // A missing drawable throws an Error instead of leaving the background unset.
            tvOpenOtt.background = ContextCompat.getDrawable(
                UisdkInitService.getActivity(), R.drawable.bg_full_screen_drainage_title_select
            ) ?: throw Error("drawable is null")
            tvOpenOtt.setTextColor(ContextCompat.getColor(UisdkInitService.getActivity(), R.color.color_111111))
        } else {
            tvOpenOtt.background = ContextCompat.getDrawable(
                UisdkInitService.getActivity(), R.drawable.bg_full_screen_drainage_title_unselect
            ) ?: throw Error("drawable is null")
            tvOpenOtt.setTextColor(ContextCompat.getColor(UisdkInitService.getActivity(), R.color.white_60))
        }
    }

    /**
     * For example, 3000 ms shows 3, stores 2000 and posts a tick. The next ticks show 2 and 1. The
     * tick after that finds 0 and hides the layer, about three seconds after the start.
     */
    private fun updateCountdown() {
        autoPlayCountdown.let {
            if (it > 0) {
                val format = context.getString(R.string.over_auto_play_next)
                tvPlayNext.text = String.format(format, it / 1000)
                autoPlayCountdown -= 1000
                handler.sendEmptyMessageDelayed(1, 1000)
            } else {
                // Reaching zero ends the loop because no further message is posted on this path.
                if (visibility == View.VISIBLE) {
                    hide()
                }
            }
        }
    }

    override fun handleMsg(msg: Message?) {
        // Only message 1 drives the countdown; any other message, or a null one, is ignored.
        when (msg?.what) {
            1 -> updateCountdown()
            else -> Unit
        }
    }

    fun bind(config: SuffixTextConfig?, item: UISDKManualItemBean?) {
        manualItem = item
        config?.let {
            // The downloaded and not-downloaded states take separate tip and button texts from the
            // same config.
            if (ActionFallbackLauncher.isAppDownloaded(context)) {
                tvShowTip.text = it.suffixTextDownloaded
                tvOpenOtt.text = it.suffixButtonTextDownloaded
            } else {
                tvShowTip.text = it.suffixText
                tvOpenOtt.text = it.suffixButtonText
            }
            // suffixShowTime is stored as is, with no multiplication by 1000. A null time leaves
            // the countdown unchanged, and a null config changes nothing except manualItem.
            it.suffixShowTime?.let { t ->
                autoPlayCountdown = t
            }
        }
    }

    fun hide(delay: Int = -1000) {
        // Removing pending message 1 stops the countdown, so no later tick can update the label or
        // hide the layer again.
        handler.removeMessages(1)
        if (visibility == View.VISIBLE) {
            UIUtils.setViewVisibility(this, View.GONE)
        }
    }

    private fun findViews() {
        inflate(context, R.layout.layout_layer_open_ott_over, this)
        tvOpenOtt = this.findViewById(R.id.tv_ok_open_ott)
        tvShowTip = this.findViewById(R.id.tv_show_tip)
        tvPlayNext = this.findViewById(R.id.tv_play_next)
        finishCover = this.findViewById(R.id.iv_finish_cover)
        blackMask = this.findViewById(R.id.black_mask)
    }

    companion object {

    }
}
