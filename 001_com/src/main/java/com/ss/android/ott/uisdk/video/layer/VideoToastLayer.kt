/*
 * Shows short text toasts over video playback: a render-start message taken from the play entity's
 * bundle, a speed-change message with the speed highlighted, a trial-speed message, and a tip to
 * switch to 4K in full screen. handleVideoEvent routes player events to the show methods. Those
 * methods set text on the shared ToastLayer view, update its visibility for the current screen
 * mode, and post delayed hide messages on the layer handler. handleMsg handles those messages, and
 * one of them runs the 4K check after hiding, so the 4K tip follows the render-start toast.
 */
package com.ss.android.ott.uisdk.video.layer

import android.content.Context
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.ss.android.ott.ottplayersdk.commonbase.VideoResolutionSettingHelper
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.ott.uisdk.video.skipStartToast
import com.ss.android.ott.uisdk.video.layout.ToastLayer
import com.ss.android.ott.uisdkadapter.R
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.event.KeyCodeClickEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoInfo

class VideoToastLayer : BaseVideoLateInitLayer() {
    /**
     * Null until onCreateView gets a non-null context, and reused after that; every access uses a
     * safe call, so events that arrive earlier do nothing to the view.
     */
    private var toastLayout: ToastLayer? = null

    override fun onCreateView(context: Context?): MutableMap<View, RelativeLayout.LayoutParams>? {
        // The return inside let leaves the function directly, so map is reached only as null when
        // context is null.
        val map: MutableMap<View, RelativeLayout.LayoutParams>? = context?.let {
            if (null == toastLayout) {
                toastLayout = ToastLayer(it, null, 0, this)
            }
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            return mutableMapOf(toastLayout!! to params)
        }
        return map
    }

    override fun getZIndex(): Int {
        // The stacking order comes from the enum constant's ordinal.
        return IVideoLayerType.LAYER_TYPE_VIDEO_SHOW_COMMON_TOAST.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return object : ArrayList<Int>() {
            init {
                add(10016)
                add(300)
                add(115)
                add(112)
                add(601)
                add(10021)
                add(10022)
                add(10037)
            }
        }
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            112 -> {
                showRenderStartToast()
            }
            601 -> {
                handleKeyClick(event)
            }
            10016 -> {
                showSpeedChangeToast(event)
            }
            300, 115, 10022, 207 -> {
                toastLayout?.hideToasts()
            }
            10021 -> {
                showTrySpeedToast(event)
            }
        }
        // Each event is passed on to the base class, and its result is returned whatever branch
        // ran.
        return super.handleVideoEvent(event)
    }

    private fun checkFourKTip() {
        if (isNotFullScreen()) {
            return
        }
        var support4k = false
        var current4k = false
        // Walks the video infos from last to first; support4k becomes true if any info has FourK
        // resolution and FourK is in the landscape support list.
        videoStateInquirer.videoInfos?.run {
            if (size() > 0) {
                for (i in size() - 1 downTo 0) {
                    val info = valueAt(i) as? VideoInfo?
                    if (info != null) {
                        if (VideoResolutionSettingHelper.getLandscapeVideoSupportResolutionList()
                                .contains(info.resolution)
                        ) {
                            if (info.resolution == Resolution.FourK) {
                                support4k = true
                            }
                        }
                    }
                }
            }
        }
        if (support4k) {
            if (videoStateInquirer.resolution == Resolution.FourK) {
                current4k = true
            }
            // The tip is shown when 4K exists but is not playing; for example, FourK supported
            // with the current resolution at 1080p shows it.
            if (!current4k) {
                toastLayout?.mFullScreenCenterBottomToast?.text = UisdkInitService.getContext().resources.getString(R.string.change_resolution_4k_tip)
                toastLayout?.updateToastVisibility(isFullScreen())
                if (isShowing()) {
                    // hide the toast after 5 s
                    handler.removeMessages(100011)
                    // Removing first keeps a single pending hide, so each new toast restarts the 5
                    // s window.
                    handler.sendEmptyMessageDelayed(100011, 5000L)
                }
            }
        }
    }

    private fun handleKeyClick(event: IVideoLayerEvent?) {
        if (event is KeyCodeClickEvent) {
            val keyCode = event.getKeyCode()
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_MENU
            ) {
                toastLayout?.hideToasts()
            }
        }
    }

    override fun isShowing(): Boolean {
        // A toast counts as showing when the view reports text, not from actual view visibility.
        return toastLayout?.hasToastText() == true
    }

    private fun isFullScreen(): Boolean {
        // A null inquirer counts as not full screen.
        return videoStateInquirer?.isFullScreen ?: false
    }

    private fun isNotFullScreen(): Boolean {
        return !isFullScreen()
    }

    private fun showRenderStartToast() {
        initLayer()
        val bundle = playEntity?.bundle
        if (null == bundle) {
            toastLayout?.clearToastText()
            return
        }
        // Missing keys give an empty text and no half-screen display.
        val curToastText = bundle.getCharSequence("render_start_toast", "")
        val onHalfScreen =
                bundle.getBoolean("render_start_toast_on_half_screen", false)
        val skipText = UisdkInitService.getContext().resources.getString(R.string.play_continuation_skip_opening)
        // The skip-opening text is shown only while the shared skipStartToast flag is set, and the
        // flag is then cleared, so it appears once; any other text is always shown.
        val isSkipStart = curToastText == skipText
        toastLayout?.mHalfScreenCenterParentToast?.text = if (onHalfScreen) curToastText else ""
        toastLayout?.mFullScreenCenterBottomToast?.text = curToastText
        if (!isSkipStart) {
            toastLayout?.updateToastVisibility(isFullScreen())
        } else if (skipStartToast) {
            toastLayout?.updateToastVisibility(isFullScreen())
            skipStartToast = false
        }
        // The keys are removed so a later render start does not show the same toast again.
        bundle.remove("render_start_toast")
        bundle.remove("render_start_toast_on_half_screen")
        // While a toast is visible, the 4K check waits for message 100012; otherwise it runs now.
        if (isShowing()) {
            // hide the toast after 5 s, then check for the 4K tip
            handler.removeMessages(100012)
            handler.sendEmptyMessageDelayed(100012, 5000L)
        } else {
            checkFourKTip()
        }
    }

    private fun showSpeedChangeToast(event: IVideoLayerEvent?) {
        initLayer()
        event?.params?.run {
            // The event params are turned into text with toString.
            val speedText = toString()
            val builder = SpannableStringBuilder()
            val prefix = context.getString(R.string.speed_change_prefix)
            val suffix = context.getString(R.string.speed_change_suffix)
            val highlightColor = ContextCompat.getColor(context, R.color.highlight_text_color_red)
            builder.append(prefix)
                .append(speedText)
                .append(suffix)
            // The red span covers the speed text plus the next two characters; with a prefix of
            // length 4 and speed "1.5", the span runs from 4 to 9 and also colours the first two
            // suffix characters.
            builder.setSpan(ForegroundColorSpan(highlightColor), prefix.length, prefix.length + speedText.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            toastLayout?.mFullScreenCenterBottomToast?.text = builder
            // Clearing the half-screen text limits this toast to the full-screen position.
            toastLayout?.mHalfScreenCenterParentToast?.text = ""
            toastLayout?.updateToastVisibility(isFullScreen())
            if (isShowing()) {
                handler.removeMessages(100011)
                handler.sendEmptyMessageDelayed(
                    100011,
                    5000L
                )
            }
        }
    }

    private fun showTrySpeedToast(event: IVideoLayerEvent?) {
        event?.params?.run {
            val toast = toString()
            // The same trial-speed text arriving while a toast is visible is ignored, so the hide
            // timer is not restarted.
            if (isShowing() && toast == UisdkInitService.getContext().resources.getString(R.string.try_speed_play)) {
                return
            }
            toastLayout?.mFullScreenCenterBottomToast?.text = toast
            toastLayout?.mHalfScreenCenterParentToast?.text = ""
            toastLayout?.updateToastVisibility(isFullScreen())
            if (isShowing()) {
                handler.removeMessages(100011)
                handler.sendEmptyMessageDelayed(
                    100011,
                    5000L
                )
            }
        }
    }

    override fun handleMsg(msg: Message?) {
        // 100011 only hides the toasts.
        if (msg?.what == 100011) {
            toastLayout?.hideToasts()
        }
        // 100012 hides the render-start toast and then checks whether to show the 4K tip.
        if (msg?.what == 100012) {
            toastLayout?.hideToasts()
            checkFourKTip()
        }
        super.handleMsg(msg)
    }
}
