/*
 * Turns player events into playback reports and draws nothing: onCreateView only sets up the
 * reporter and returns no views. Event 100 reports the detail visit and the video play. Events 105
 * and 106 report through reportPauseOrContinue with false and true. The pre-release event reports
 * stay time and video end, and full-screen changes are reported too. The bundle flag
 * "is_playing_ad" makes a start only record its start time and makes pre-release skip reporting. A
 * shared Counter is incremented on auto-play starts, marked pending by event 604 and reset at
 * pre-release. Centre or Enter keys run player command 208 or 207.
 */
package com.ss.android.ott.uisdk.video.layer

import android.content.Context
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.helper.Counter
import com.ss.android.ott.uisdk.helper.PlayEventReporter
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.ott.uisdk.video.event.GroupSwitchEvent
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.event.KeyCodeClickEvent
import com.ss.android.videoshop.event.PreReleaseEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

class PlayerLayer : BaseVideoLayer() {
    private val supportEvents = PlayerLayerEvents()
    /**
     * Set by event 100 so that the first event 105 after a start is dropped; cleared by that 105
     * or by event 101.
     */
    private var isSkipPending = false
    private var isRestoring = false
    /**
     * Assigned in onCreateView; every reporting branch reads it.
     */
    private lateinit var mEventHelper: PlayEventReporter
    /**
     * Latest GroupSwitchEvent from event 10055; kept until replaced and passed to the play and end
     * reports.
     */
    private var customEvent: GroupSwitchEvent? = null

    override fun onCreateView(
        context: Context,
        inflater: LayoutInflater?
    ): List<Pair<View, RelativeLayout.LayoutParams>>? {
        mEventHelper = PlayEventReporter(context)
        // 播放事件层为空视图，仅作为事件处理层存在
        return null
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_EVENT.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        when (event.type) {
            101 -> {
                isSkipPending = false
                isRestoring = false
            }

            100 -> {
                isSkipPending = true // 标记后续的一次Pause事件不作处理
                isRestoring = false
                // An ad start uses up the flag and records the start time, then returns false
                // without reporting or calling super.
                if (playEntity?.bundle?.get("is_playing_ad") == true) {
                    playEntity?.bundle?.remove("is_playing_ad")
                    mEventHelper.recordStartTime()
                    return false
                }
                // Compared with == true, so a missing or non-Boolean value counts as not
                // auto-play.
                if (playEntity?.bundle?.get("autoPlay") == true) {
                    Counter.getInstance().increment()
                }
                mEventHelper.reportGoDetail(playEntity, videoStateInquirer)
                mEventHelper.reportVideoPlay(playEntity, videoStateInquirer, customEvent)
            }

            105 -> {
                // Example: the sequence 100, 105, 105 drops the first 105 and reports the second.
                if (isSkipPending) {
                    isSkipPending = false
                } else {
                    mEventHelper.reportPauseOrContinue(
                        playEntity,
                        videoStateInquirer,
                        false
                    )
                }
            }

            106 -> {
                mEventHelper.reportPauseOrContinue(
                    playEntity,
                    videoStateInquirer,
                    true
                )
            }

            102 -> {
                isRestoring = false
            }

            115 -> {
                if (event is PreReleaseEvent) {
                    // During an ad, pre-release reports nothing and returns without calling super.
                    if (playEntity?.bundle?.getBoolean("is_playing_ad") == true) {
                        return false
                    }
                    // Both reports use the entity carried by the event, not the layer's current
                    // playEntity.
                    mEventHelper.reportStayPage(event.playEntity, videoStateInquirer)
                    mEventHelper.reportVideoOver(event.playEntity, videoStateInquirer, customEvent)
                    val streamBean =
                        event.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
                    // Pairs with markPending from event 604.
                    Counter.getInstance().resetIfPending()
                }
            }

            300 -> {
                val fullscreen = event as FullScreenChangeEvent
                if (fullscreen.isFullScreen) {
                    mEventHelper.reportEnterFullscreen(playEntity, true)
                } else {
                    mEventHelper.reportEnterFullscreen(playEntity, false)
                }
            }

            601 -> {
                if (event is KeyCodeClickEvent) {
                    handleKeyCode(event.keyCode)
                }
            }

            604 -> {
                Counter.getInstance().markPending()
            }

            10055 -> {
                if (event is GroupSwitchEvent) {
                    customEvent = event
                }
            }
        }
        return super.handleVideoEvent(event)
    }


    private fun handleKeyCode(keyCode: Int) {
        // Only D-pad centre and Enter are handled; other key codes do nothing here.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            val videoStateInquirer = videoStateInquirer
            if (videoStateInquirer != null) {
                // canHandleKey returns true, so a playing video always gets command 208.
                if (videoStateInquirer.isPlaying && canHandleKey()) {
                    execCommand(BaseLayerCommand(208))
                } else if (videoStateInquirer.isPaused && playEntity != null) {
                    // When paused, command 207 and event 10003 are sent only in full screen, and
                    // only for entities tagged "longvideo" or flagged as a custom channel.
                    if (("longvideo" == playEntity.tag || isCustomChannel) && videoStateInquirer.isFullScreen) {
                        execCommand(BaseLayerCommand(207))
                        notifyEvent(CommonLayerEvent(10003))
                    }
                }
            }
        }
    }

    private val isCustomChannel: Boolean
        get() = if (playEntity != null && playEntity.bundle != null) {
            playEntity.bundle.getBoolean("is_custom_channel", false)
        } else false

    private fun canHandleKey(): Boolean {
        return true
    }
}
