/*
 * Manages an info overlay (VideoInfoView) that shows details of the current, previous or next
 * stream over the player, and hides it once playback has moved on. handleVideoEvent is the single
 * entry point. Stream-change events reload data and show the view, progress events hide it after 5
 * * 1000 of watched duration, and switch events set suppressAutoShow and switchMode. Event 10007
 * then uses those values to decide how to show. initLayer runs lazily on the first show or
 * refresh, and every show path checks canShow, which layerEnabled and two other layers control.
 * The pendingRefresh and suppressAutoShow flags each cause one later action to be skipped.
 */
package com.ss.android.ott.uisdk.video.layer

import android.content.Context
import android.os.Build
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.ott.uisdk.video.inquirer.VideoInfoLayerInquirer
import com.ss.android.ott.uisdk.video.layout.VideoInfoView
import com.ss.android.videoshop.api.LayerStateInquirer
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.event.KeyCodeClickEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

/**
 * <p>
 *    播放信息浮层
 */
class VideoInfoLayer : BaseVideoLateInitLayer() {

    /**
     * Created at most once in onCreateView; later calls return the same view.
     */
    private var infoView: VideoInfoView? = null
    /**
     * Makes initLayer run once, from whichever of showWithStream, showForMode or
     * refreshOnStreamChange runs first.
     */
    private var layerInitialized = false

    // 为 true 且数据未变化时，跳过一次刷新
    private var pendingRefresh = false

    private val layerCode = 11100

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal
    }

    override fun onCreateView(context: Context, inflater: LayoutInflater?): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        if (infoView == null) {
            infoView = VideoInfoView(context)
        }
        return mutableListOf(Pair(infoView!!, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)))
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    private val supportEvents = arrayListOf(
            300,
            601,
            104,
            101,
            10041,
            10043,
            10044,
            200,
            10046,
            10048,
            10049,
            10050,
            10007,
            10051,
            10052,
            10054
    )

    /**
     * The watchedDuration captured at the first event 200 after each event 104; the view hides
     * once playback passes this value by 5 * 1000.
     */
    private var startWatchedDuration: Int = 0
    /**
     * Set by the last switch event: preMode for 10044, nextMode for 10043, currentMode for 10048
     * or 10049. Read when event 10007 arrives.
     */
    private var switchMode: Int = 0
    private val nextMode = 0
    private val preMode = 1
    private val currentMode = -1

    /**
     * Starts true, so the first event 10007 is skipped unless a switch event clears this first;
     * event 10050 sets it again.
     */
    private var suppressAutoShow = true

    /**
     * While true, the next event 200 records startWatchedDuration.
     */
    private var watchedDurationPending = true

    /**
     * 浮层禁用标志位，默认可用
     */
    private var layerEnabled = true

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        when (event.type) {
            104 -> {
                // 重置标记，下一次 200 事件时重新记录起始观看时长
                watchedDurationPending = true
                refreshOnStreamChange()
            }
            200 -> {
                if (watchedDurationPending) {
                    startWatchedDuration = videoStateInquirer.watchedDuration
                    watchedDurationPending = false
                }
                // Example: with startWatchedDuration 12000, the first event 200 whose
                // watchedDuration is 17000 or more hides the view, and only if the view is
                // visible.
                if (videoStateInquirer.watchedDuration >= startWatchedDuration + 5 * 1000L) {
                    infoView?.let {
                        if (it.visibility == View.VISIBLE) {
                            hideInfo()
                        }
                    }
                }
            }
            300 -> {
                if (event is FullScreenChangeEvent) {
                    infoView?.onFullScreenChanged(event.isFullScreen)
                }
            }
            601 -> {
                val keyCode = (event as? KeyCodeClickEvent)?.keyCode
                if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
                    backPressed = true
                }
            }
            10041 -> {
                hideInfo()
            }
            10051 -> {
                layerEnabled = false
            }
            10050 -> {
                suppressAutoShow = true
            }
            10044 -> {
                suppressAutoShow = false
                switchMode = preMode
            }
            10043 -> {
                suppressAutoShow = false
                switchMode = nextMode
            }
            10048, 10049 -> {
                suppressAutoShow = false
                switchMode = currentMode
                // Hides the view at once without resetting backPressed, unlike hideInfo.
                UIUtils.setViewVisibility(infoView, View.GONE)
            }
            10007 -> {
                // Checked before suppressAutoShow, so an ad does not use up the one-time skip.
                if (playEntity?.bundle?.getBoolean("is_playing_ad") == true) {
                    // 广告在播不处理预览信息展示
                    return super.handleVideoEvent(event)
                }
                if (suppressAutoShow) {
                    // 跳过本次自动展示
                    suppressAutoShow = false
                    return super.handleVideoEvent(event)
                }

                // With animation support and a pre or next mode, the view animates through
                // showMode. Otherwise the view is filled directly: with the current stream for
                // currentMode, or with its preStreamBean or nextStreamBean for the other modes.
                if (switchMode != currentMode && isAnimationSupported()) {
                    showForMode(switchMode)
                } else {
                    val streamBean = playEntity.bundle?.getSerializable("streamBean") as? StreamBean
                    if (switchMode == currentMode) {
                        bindStream(streamBean)
                        // With null, showWithStream reads the same bundle entry again before
                        // refreshing.
                        showWithStream(null)
                    } else {
                        val bean = when(switchMode) {
                            preMode -> streamBean?.preStreamBean
                            else -> streamBean?.nextStreamBean
                        }
                        // If bean is null, showWithStream falls back to the current stream.
                        showWithStream(bean)
                    }
                }
            }
            10052 -> {
                layerEnabled = true
            }
            10046 -> {
                // Binds only when params is a StreamBean; anything else makes bindStream return at
                // once.
                bindStream((event as? CommonLayerEvent)?.params as? StreamBean)
            }
            10054 -> {
                pendingRefresh = true
            }
        }
        return super.handleVideoEvent(event)
    }

    /**
     * Set when Escape or Back arrives as event 601, and cleared each time the view is shown or
     * hidden.
     */
    private var backPressed: Boolean = false

    // 展示视频信息，未传入数据时使用当前播放的数据
    private fun showWithStream(playStream: StreamBean?) {
        // initLayer runs before the canShow check, so it happens even when the view is not then
        // shown.
        if (!layerInitialized) {
            layerInitialized = true
            initLayer()
        }
        if (!canShow())  return
        // 浮层没有展示或者属于不支持动画的则默认可以展示信息
        if (infoView?.isShown == false || !isAnimationSupported()) {
            // Syncs the view with the current full-screen state on its first display only; later
            // changes arrive through event 300.
            if (firstShow) {
                firstShow = false
                infoView?.onFullScreenChanged(videoStateInquirer.isFullScreen)
            }
            val streamBean = playStream ?: playEntity.bundle?.getSerializable("streamBean") as? StreamBean
            infoView?.setData(streamBean)
            infoView?.refresh()
            backPressed = false
            infoView?.show(true)
        }
    }

    /**
     * Runs the animated switch for the given mode. A locked or missing view falls back to
     * showWithStream with the current stream.
     */
    private fun showForMode(mode: Int) {
        if (!layerInitialized) {
            layerInitialized = true
            initLayer()
        }
        if (!canShow()) return
        if (firstShow) {
            firstShow = false
            infoView?.onFullScreenChanged(videoStateInquirer.isFullScreen)
        }
        backPressed = false
        if (infoView?.isLocked == false) {
            infoView?.showMode(mode)
        } else {
            showWithStream(null)
        }
    }

    /**
     * Shared by showWithStream and showForMode, so the full-screen sync runs once for whichever
     * shows the view first.
     */
    private var firstShow: Boolean = true

    /**
     * Called on event 104: reloads data from the bundle and shows the view, unless the pending
     * skip or follow-scene play stops it.
     */
    private fun refreshOnStreamChange() {
        if (!layerInitialized) {
            layerInitialized = true
            initLayer()
        }
        val dataStream = playEntity.bundle?.getSerializable("streamBean")
        // 更新视图数据
        if (dataStream == infoView?.data && pendingRefresh) {
            pendingRefresh = false
            return
        }
        infoView?.setData(dataStream as StreamBean?)
        // 跟随场景播放时预览信息不显示
        if (dataStream is StreamBean && dataStream.businessModel?.isFollowScenePlay == true) {
            return
        }
        showWithStream(null)
    }

    private fun hideInfo() {
        backPressed = false
        UIUtils.setViewVisibility(infoView, View.GONE)
    }

    /**
     * All three must hold: layerEnabled (set by 10052, cleared by 10051) and neither of the two
     * layers showing.
     */
    private fun canShow(): Boolean {
        return layerEnabled && !isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
                && !isLayerShowing(IVideoLayerType.LAYER_TYPE_XSG_APK_INSTALL.ordinal)
    }

    /**
     * Checks the view's own visibility only, unlike the isShown check in showWithStream, which
     * also looks at its parents.
     */
    override fun isShowing(): Boolean {
        return infoView?.visibility == View.VISIBLE
    }

    /*
     * 更新浮层数据
     */
    private fun bindStream(streamBean: StreamBean?) {
        if (streamBean == null) return
        infoView?.setData(streamBean)
        infoView?.refresh()
    }

    /**
     * Built with this layer at construction and returned by every getLayerStateInquirer call.
     */
    private val layerStateInquirer = VideoInfoLayerInquirer(this)

    override fun getLayerStateInquirer(): LayerStateInquirer {
        return layerStateInquirer
    }

    /**
     * True when the mNeedBanOs4Anim setting is off, or on any device at API level 21 or higher
     * whatever the setting.
     */
    private fun isAnimationSupported(): Boolean {
        return !PlayerSettings.inst().mNeedBanOs4Anim.enable() || Build.VERSION.SDK_INT >= 21
    }
}
