/*
 * Shows a card over full-screen playback once enough of the current stream has been watched, and
 * hides it again after a configured number of seconds. Event 200 drives the logic: the first one
 * in full screen after a reset takes a snapshot of the watched duration, and later ones show the
 * card once 15 seconds more have played, the play-control layer is hidden, clientAdType is 0 and
 * the group is not blocked. Event 101 hides the card and re-arms the snapshot. Leaving full screen
 * also hides it.
 */
package com.ss.android.ott.uisdk.video.layer

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.longvideo.LongVideoManager
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.ott.uisdk.video.inquirer.KzpLayerInquirer
import com.ss.android.ott.uisdk.video.layout.KzpLayout
import com.ss.android.videoshop.api.LayerStateInquirer
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class KzpLayer : BaseVideoLateInitLayer() {
    companion object {
        /**
         * Used only as the starting value of lastShowTime.
         */
        private const val AUTO_HIDE_DURATION = 100 * 1000L
    }

    private val layerStateInquirer = KzpLayerInquirer(this)

    private lateinit var mKzpLayout: KzpLayout

    /**
     * Wall-clock milliseconds at which the card was last shown; set to -1 on event 101 and checked
     * against the configured show time to decide when to hide.
     */
    private var lastShowTime = AUTO_HIDE_DURATION

    /**
     * Stream the card was last shown for; a stream equal to it does not show the card again.
     */
    private var currentStream: StreamBean? = null

    private val supportedEvents = KzpLayerEvents()

    /**
     * Watched duration taken at the first full-screen event 200 after a reset; the 15-second
     * threshold is measured from this value.
     */
    private var watchedDurationAtStart = 0
    /**
     * True while the next full-screen event 200 should take a fresh snapshot.
     */
    private var needsDurationSnapshot = true

    override fun onCreateView(
        context: Context,
        inflater: LayoutInflater
    ): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        mKzpLayout = KzpLayout(context)
        mKzpLayout.setVideoLayer(this)
        // Starts hidden, so isShowing stays false until showCard runs.
        UIUtils.setViewVisibility(mKzpLayout, View.GONE)
        return mutableListOf(
            Pair(
                mKzpLayout as View, RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
        )
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportedEvents
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        when (event.type) {
            101 -> {
                hideCard()
                // Re-arms the snapshot so the next full-screen event 200 sets a new baseline.
                needsDurationSnapshot = true
                lastShowTime = -1L
            }

            200 -> {
                getCurrentStream()?.homo_lvideo_info?.let {
                    if (videoStateInquirer.isFullScreen) {
                        // Example: a snapshot of 40000 makes the card eligible once
                        // watchedDuration reaches 55000.
                        if (needsDurationSnapshot) {
                            watchedDurationAtStart = videoStateInquirer.watchedDuration
                            needsDurationSnapshot = false
                        }

                        // Compared with != (equals), so a stream that already showed the card is
                        // skipped.
                        if (getCurrentStream() != currentStream) {
                            if (!isShowing()) {
                                // 是否播放15s(播放时间) + 是否已经隐藏了控制面板
                                if (videoStateInquirer.watchedDuration >= watchedDurationAtStart + 15 * 1000L
                                    && isPlayControlHidden()) {
                                    // A missing group id falls back to Long.MIN_VALUE before the
                                    // blocked check.
                                    if (getCurrentStream()?.clientAdType == 0 &&
                                        !LongVideoManager
                                            .isGroupBlocked(getCurrentStream()?.group_id ?: Long.MIN_VALUE)
                                    ) {
                                        lastShowTime = System.currentTimeMillis()
                                        showCard(getCurrentStream())
                                        // Returns right after showing, so the hide check below
                                        // does not run on the same event.
                                        return super.handleVideoEvent(event)
                                    }
                                }
                            }
                        }
                        // mKzpCardShowTime is in seconds; with 10 the card hides on the first
                        // event 200 at least 10000 ms after lastShowTime. This check runs only in
                        // full screen, for a stream that has homo_lvideo_info.
                        if (isShowing() && System.currentTimeMillis() - lastShowTime >= PlayerSettings.inst().mKzpCardShowTime.get() * 1000) {
                            hideCard()
                        }
                    }
                }
            }

            300 -> {
                // Only leaving full screen hides the card; entering does nothing here.
                if (event is FullScreenChangeEvent) {
                    val isFullScreen = event.isFullScreen
                    if (!isFullScreen) {
                        hideCard()
                    }
                }
            }
        }
        return super.handleVideoEvent(event)
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_VIDEO_KZP.ordinal
    }

    private fun showCard(streamBean: StreamBean?) {
        if (null != streamBean && !isShowing()) {
            // initLayer is called while the lateinit layout is unset, because reading it unset
            // throws.
            if (!this::mKzpLayout.isInitialized) {
                initLayer()
            }
            currentStream = streamBean
            mKzpLayout.setData(streamBean)
            mKzpLayout.show()
        }
    }

    private fun hideCard() {
        if (!this::mKzpLayout.isInitialized) {
            initLayer()
        }
        mKzpLayout.hide()
    }

    override fun getLayerStateInquirer(): LayerStateInquirer {
        return layerStateInquirer
    }

    private fun isPlayControlHidden(): Boolean {
        // True when the layer at the play-control z-index is not showing.
        return !isLayerShowing(intArrayOf(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal))
    }

    override fun isShowing(): Boolean {
        // Guards the lateinit field, so isShowing can be called before the view exists.
        return if (this::mKzpLayout.isInitialized) mKzpLayout.visibility == View.VISIBLE else false
    }

    private fun getCurrentStream(): StreamBean? {
        // Null when the entity, its bundle or the "streamBean" entry is missing, or when the entry
        // is not a StreamBean.
        return playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }
}
