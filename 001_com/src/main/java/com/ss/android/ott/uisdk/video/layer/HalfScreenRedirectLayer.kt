/*
 * Shows a full-screen redirect panel (FullScreenDrainageLayout) over the player, but only when the
 * video is full screen and the current stream's group is enabled. onCreateView builds the panel
 * once, binds it to LongVideoManager.manualBlock() data and starts it hidden. handleVideoEvent
 * then toggles the halfScreenEnabled flag and sends each event either to updateHalfScreenView or
 * to setHalfScreenVisible. updateHalfScreenView shows the panel only when every gate passes, and
 * setHalfScreenVisible hides it if it is shown. Every handled event is then passed on to the base
 * class.
 */
package com.ss.android.ott.uisdk.video.layer

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.longvideo.LongVideoManager
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.ott.uisdk.video.layout.FullScreenDrainageLayout
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class HalfScreenRedirectLayer : BaseVideoLateInitLayer() {

    /**
     * Null until onCreateView runs with a non-null context; every use goes through ?., so calls
     * made before then do nothing.
     */
    private var halfScreenView: FullScreenDrainageLayout? = null
    /**
     * Set true by event 104 and false by event 101; updateHalfScreenView never shows the panel
     * while this is false.
     */
    private var halfScreenEnabled = false

    private val supportEvents = arrayListOf(
        300,
        104,
        101,
        200,
        10041,
        10056,
        10043,
        10044,
        10065,
        10061,
        10062,
        10063,
        10064,
        10092
    )


    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents;
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            300 -> {
                // A type-300 event of any other class goes straight to the base handler without
                // touching the panel.
                if (event !is FullScreenChangeEvent) {
                    return super.handleVideoEvent(event)
                }
                if (event.isFullScreen) {
                    updateHalfScreenView(isFullScreen = true)
                } else {
                    // Leaving full screen hides the panel, with forceHide true.
                    setHalfScreenVisible(true)
                }
            }
            104 -> {
                halfScreenEnabled = true
                updateHalfScreenView(false)
            }
            101 -> {
                halfScreenEnabled = false
                setHalfScreenVisible(true)
            }
            10041 -> setHalfScreenVisible(true)
            10092 -> {
                setHalfScreenVisible(true)
            }
            10056 -> {
                updateHalfScreenView(false)
            }
            10065 -> {
                setHalfScreenVisible(false)
            }
            10061 -> {
                setHalfScreenVisible(false)
            }
            10062 -> {
                updateHalfScreenView(false)
            }
            10063 -> {
                setHalfScreenVisible(false)
            }
            10064 -> {
                updateHalfScreenView(false)
            }
        }
        return super.handleVideoEvent(event)
    }

    private fun updateHalfScreenView(isFullScreen: Boolean) {
        // The first test passes when either the event or the player reports full screen. A missing
        // stream sends Long.MIN_VALUE to isGroupEnabled as the group id. The last test is false
        // when halfScreenView is null, because null == false is false, so the panel is shown only
        // when it exists and is not already visible.
        val shouldShow = (isFullScreen || videoStateInquirer.isFullScreen)
                && halfScreenEnabled
                && canShowHalfScreen()
                && LongVideoManager.isGroupEnabled(getCurrentStream()?.group_id ?: Long.MIN_VALUE)
                && (LongVideoManager.manualBlock()?.configBean?.halfScreenRedirectConfig
                        != null && halfScreenView?.isShown == false)
        if (shouldShow) {
            halfScreenView?.show()
        }
    }

    override fun onCreateView(context: Context?, inflater: LayoutInflater?): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        val layerInfoList = arrayListOf<Pair<View, RelativeLayout.LayoutParams>>()
        // With a null context the returned list is empty and halfScreenView stays null.
        context?.let {
            halfScreenView = FullScreenDrainageLayout(context)
            LongVideoManager.manualBlock()?.let {feedBlock ->
                halfScreenView?.bindData(feedBlock.icon, feedBlock.configBean?.halfScreenRedirectConfig, feedBlock.itemList?.firstOrNull())
            }
            halfScreenView?.videoLayer = this
            // The panel starts hidden; updateHalfScreenView is the only place that shows it.
            halfScreenView?.hide(true)
            layerInfoList.add(Pair(halfScreenView!!, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)))
        }
        return layerInfoList
    }

    private fun canShowHalfScreen(): Boolean {
        // If any one of these four layers is on screen, the panel is not shown.
        return !isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) &&
                !isLayerShowing(IVideoLayerType.LAYER_TYPE_OPEN_OTT_OVER.ordinal) &&
                !isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_ERROR.ordinal) &&
                !isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal)
    }


    /**
     * Hides the panel only if it is currently shown, and passes forceHide on to hide. Despite its
     * name, this method never makes the panel visible.
     */
    private fun setHalfScreenVisible(forceHide: Boolean) {
        halfScreenView?.let {
            if (it.isShown) {
                it.hide(forceHide)
            }
        }
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_XSG_APK_FULL_SCREEN_DRAINAGE.ordinal
    }

    private fun getCurrentStream(): StreamBean? {
        // Returns null when there is no play entity, no bundle, or no StreamBean stored under
        // "streamBean".
        return playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }
}
