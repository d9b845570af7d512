/*
 * Shows a half-screen redirect view over the player when several conditions hold at once, and
 * hides it otherwise. onCreateView builds the view hidden and binds it to config from
 * LongVideoManager's manual block. handleVideoEvent sets two gate flags and sends each event to
 * tryShowHalfScreen or refreshHalfScreen, which share halfScreenView and those flags. Event 10059
 * logs a click, starts a jump through XsgApkInstallJumper, and pauses or resumes playback around
 * the prompt it shows. Both show and hide do nothing until onCreateView has created the view.
 */
package com.ss.android.ott.uisdk.video.layer

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.common.utility.Logger
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.ActionTarget
import com.ss.android.ott.uisdk.longvideo.LongVideoManager
import com.ss.android.ott.uisdk.video.inquirer.HalfScreenDrainageInquirer
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.ott.uisdk.video.VideoEventLogger
import com.ss.android.ott.uisdk.video.XsgApkInstallJumper
import com.ss.android.ott.uisdk.video.layout.HalfScreenDrainageLayout
import com.ss.android.videoshop.api.LayerStateInquirer
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class HalfScreenDrainageLayer : BaseVideoLateInitLayer() {

    /**
     * Returned by getSupportEvents; each type matched in handleVideoEvent appears here.
     */
    private val supportEvents: ArrayList<Int> = arrayListOf(
            104,
            300,
            101,
            10056,
            10058,
            10057,
            10059,
            10065,
            10061,
            10062,
            10063,
            10064
    )

    private var halfScreenView: com.ss.android.ott.uisdk.video.layout.HalfScreenDrainageLayout? = null

    /**
     * Set by 104 and cleared by 101.
     */
    private var canShowHalfScreen = false // 控制何时可以显示

    /**
     * Set by 10058 and cleared by 10057; tryShowHalfScreen needs it to be true.
     */
    private var playbackStarted = false

    /**
     * A null context returns an empty list and leaves halfScreenView null, so every later show or
     * hide returns early.
     */
    override fun onCreateView(context: Context?, inflater: LayoutInflater): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        val list = ArrayList<Pair<View, RelativeLayout.LayoutParams>>()
        if (context != null) {
            halfScreenView = com.ss.android.ott.uisdk.video.layout.HalfScreenDrainageLayout(context)
            LongVideoManager.instance.getManualBlock()?.let {
                halfScreenView?.bindData(it.configBean?.halfScreenRedirectConfig, it.itemList?.firstOrNull())
            }
            // Forced hide so the view starts hidden until tryShowHalfScreen passes all its checks.
            halfScreenView?.hide(true)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            list.add(Pair(halfScreenView!!, layoutParams))
        }
        return list
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        // A null event matches no branch and goes straight to super.
        when (event?.type) {
            104 -> {
                canShowHalfScreen = true
                tryShowHalfScreen()
            }

            300 -> {
                // A type-300 event that is not a FullScreenChangeEvent is ignored. Entering full
                // screen force-hides the view, and leaving full screen tries to show it again.
                if (event is FullScreenChangeEvent) {
                    if (event.isFullScreen) {
                        refreshHalfScreen(true)
                    } else {
                        tryShowHalfScreen()
                    }
                }
            }

            101 -> {
                // Clearing the gate before hiding keeps other events from showing the view again
                // until 104 arrives.
                canShowHalfScreen = false
                refreshHalfScreen(true)
            }

            10056 -> {
                tryShowHalfScreen()
            }

            10058 -> {
                playbackStarted = true
                tryShowHalfScreen()
            }

            10057 -> {
                playbackStarted = false
                refreshHalfScreen()
            }

            10059 -> {
                // A missing stream bean logs group 0. A null manual item logs the blockId as the
                // text "null".
                VideoEventLogger.instance.logOperateListVideoClick("player", getStreamBean()?.group_id
                        ?: 0L, LongVideoManager.instance.getManualItem()?.blockId.toString())
                LongVideoManager.instance.getManualItem()?.openUrl?.let { openUrl ->
                    XsgApkInstallJumper.instance.jumpToXsgOrInstall(context, openUrl, "uisdk_operate_list_player", object : ActionTarget {
                        override fun onShow() {
                            Logger.d("IUisdkService", "XSGApkHalfScreen:onShow")
                            // Command 208 is logged as a pause and is sent only while the video is
                            // playing.
                            if (videoStateInquirer.isPlaying) {
                                Logger.d("IUisdkService", "XSGApkHalfScreen:onShow:VIDEO_HOST_CMD_PAUSE")
                                execCommand(BaseLayerCommand(208))
                            }
                        }

                        override fun onDismiss(canJumpNow: Boolean) {
                            Logger.d("IUisdkService", "XSGApkHalfScreen:onDismiss:canJumpNow:$canJumpNow")
                            // When the dismiss reports that no jump can happen now, command 207,
                            // logged as play, resumes a video that is not playing.
                            if (!canJumpNow) {
                                if (!videoStateInquirer.isPlaying) {
                                    Logger.d("IUisdkService", "XSGApkHalfScreen:onDismiss:VIDEO_HOST_CMD_PLAY")
                                    execCommand(BaseLayerCommand(207))
                                }
                            }
                        }
                    })
                }
            }

            // These types only hide the view, without force, and leave both flags unchanged.
            10065,
            10061,
            10063 -> {
                refreshHalfScreen()
            }

            10062 -> {
                tryShowHalfScreen()
            }

            10064 -> {
                tryShowHalfScreen()
            }
        }
        return super.handleVideoEvent(event)
    }

    private fun tryShowHalfScreen() {
        // 布局尚未创建时不处理
        if (halfScreenView == null) return
        if (halfScreenView?.isShown() == true) return
        // The checks run in order. For example, in full screen with both flags true, it returns
        // here and shows nothing.
        if (videoStateInquirer != null && videoStateInquirer.isFullScreen) return
        if (canShowHalfScreen.not()) return
        if (playbackStarted.not()) return

        if (isNoBlockingLayerShowing().not()) return
        // Without a stream bean, Long.MIN_VALUE is passed, and matchesGroup decides the result.
        val tmp = getStreamBean()?.group_id ?: Long.MIN_VALUE
        if (!LongVideoManager.instance.matchesGroup(tmp)) return

        // A null anywhere in this chain counts as not allowed.
        if (LongVideoManager.instance.getManualBlock()?.configBean?.halfScreenRedirectConfig?.allowHalfScreenRedirect != true) return
        halfScreenView?.show()
    }

    /**
     * 特定浮层出现时，半屏层不展示
     */
    private fun isNoBlockingLayerShowing(): Boolean {
        // True only when none of these four layers is showing.
        return !isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
                && !isLayerShowing(IVideoLayerType.LAYER_TYPE_OPEN_OTT_OVER.ordinal)
                && !isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_ERROR.ordinal)
                && !isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal)
    }

    /**
     * force is passed to hide. Events 300 and 101 use true, and the others use the default of
     * false.
     */
    private fun refreshHalfScreen(force:Boolean = false) {
        if (halfScreenView == null) return
        if (halfScreenView!!.isShowing()) {
            halfScreenView?.hide(force)
        }
    }

    override fun getZIndex(): Int {
        // The layer's z-order comes from its enum's ordinal.
        return IVideoLayerType.LAYER_TYPE_XSG_APK_HALF_SCREEN_DRAINAGE.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    override fun getLayerStateInquirer(): LayerStateInquirer {
        return stateInquirer
    }

    /**
     * Initialized during construction, before any method can call getLayerStateInquirer.
     */
    private val stateInquirer = HalfScreenDrainageInquirer(this)

    override fun isShowing(): Boolean {
        // Reports false when the view was never created.
        return halfScreenView?.isShowing() ?: false
    }

    fun getStreamBean(): StreamBean? {
        // Returns null if the entity, its bundle or the "streamBean" entry is missing, or if the
        // entry is not a StreamBean.
        return this.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }
}
