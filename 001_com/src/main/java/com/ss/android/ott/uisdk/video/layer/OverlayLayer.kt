/*
 * Shows an overlay over the player, filled from the long-video manager's manual block, and drives
 * it from player events. The view is built once and reused, and is bound to the block's
 * suffix-text config and first item when created. Event 10060 shows its finish state and then
 * broadcasts event 10065. Events 10057 and 10058 turn focus off and on, the full-screen change
 * event switches its mode, and events 115, 100, 105 and 112 hide it.
 */
package com.ss.android.ott.uisdk.video.layer

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.ss.android.ott.uisdk.longvideo.LongVideoManager
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.ott.uisdk.video.layout.OpenOttOverLayer
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class OverlayLayer : BaseVideoLateInitLayer() {
    private var overlayLayout: OpenOttOverLayer? = null
    private val supportEvents = OverlayLayerEvents()

    override fun onCreateView(
        context: Context,
        inflater: LayoutInflater
    ): List<Pair<View, RelativeLayout.LayoutParams>>? {
        return listOf(createOverlayPair())
    }

    private fun createOverlayPair(): Pair<View, RelativeLayout.LayoutParams> {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        // Reuses an existing overlay if onCreateView runs again, binding it to the current manual
        // block.
        if (overlayLayout == null) {
            overlayLayout = OpenOttOverLayer(context)
        }
        overlayLayout?.setVideoLayer(this)
        LongVideoManager.getManualBlock()?.let {
            // An empty or null itemList binds a null item. A null manual block skips binding.
            overlayLayout?.bind(it.configBean?.suffixTextConfig, it.itemList?.firstOrNull())
        }
        return Pair(overlayLayout as View, params)
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_OPEN_OTT_OVER.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            10060 -> {
                // Passes whether the player is in full screen at this moment.
                showOverlay(isFullScreen())
            }
            10057 -> {
                overlayLayout?.setFocus(false)
            }
            10058 -> {
                overlayLayout?.setFocus(true)
            }
            300 -> {
                event.let {
                    // Type 300 is handled as a FullScreenChangeEvent and its flag goes straight to
                    // the overlay.
                    val fullScreenChange = it as FullScreenChangeEvent
                    overlayLayout?.setFull(fullScreenChange.isFullScreen)
                }
            }
            115,
            100,
            105,
            112 -> {
                resetLayout()
            }
        }
        return super.handleVideoEvent(event)
    }

    private fun showOverlay(fullScreen: Boolean) {
        // initLayer runs first so the lazily created view exists before showFinish is called.
        initLayer()
        overlayLayout?.showFinish(
            fullScreen, playEntity.bundle?.getString("video_cover_url", ""),
            LongVideoManager.getManualBlock()?.configBean?.suffixTextConfig?.suffixShowTime
        )
        // Event 10065 is sent only after showFinish, so other layers hear of the overlay once it
        // is set up.
        notifyEvent(CommonLayerEvent(10065))
    }

    private fun resetLayout() {
        overlayLayout?.hide()
    }

    private fun isFullScreen(): Boolean {
        // False when no state inquirer is available.
        return videoStateInquirer != null && videoStateInquirer.isFullScreen
    }

    override fun isShowing(): Boolean {
        // False before the overlay is created, since null never equals VISIBLE.
        return overlayLayout?.visibility == View.VISIBLE
    }
}
