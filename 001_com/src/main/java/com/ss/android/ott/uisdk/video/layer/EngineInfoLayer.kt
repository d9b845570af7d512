/*
 * Debug overlay layer that shows the player's engine info plus facts about the current stream in
 * small red text inside a 400dp-wide column. Video events drive it: event 112 records a render
 * start time and draws at once, event 201 schedules handler message 10001 for a redraw five
 * seconds later, and events 101 and 102 clear the text and drop any pending redraw. Stream facts
 * come from a StreamBean stored under "streamBean" in the play entity's bundle, and the enclosing
 * SimpleMediaView is found two parents above the layer root container.
 */
package com.ss.android.ott.uisdk.video.layer

import android.content.Context
import android.graphics.Color
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.ixigua.lightrx.Subscription
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * @desc 播放器信息层，显示播放器信息
 */
class EngineInfoLayer : BaseVideoLayer() {

    private lateinit var rootView: LinearLayout
    private lateinit var textView: TextView
    private var videoContext: VideoContext? = null
    /**
     * handleVideoEvent acts on 101, 102, 112 and 201 and passes every event on to the base class.
     */
    private val supportedEvents = arrayListOf(
        112,
        102,
        101,
        300,
        601,
        201
    )

    /**
     * Without a context it defers to the base implementation and creates no views.
     */
    override fun onCreateView(context: Context?, inflater: LayoutInflater?): List<Pair<View, RelativeLayout.LayoutParams>> {
        if (context == null) return super.onCreateView(context, inflater)

        // The root column survives repeated calls, but a fresh TextView is added to it each time.
        if (!::rootView.isInitialized) {
            rootView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        }
        textView = TextView(context)
        rootView.addView(textView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Width is 400dp converted to pixels; height fills the parent.
        val v1 = UIUtils.dip2Px(context, 400F).toInt()
        val pair1 = Pair<View, RelativeLayout.LayoutParams>(rootView, RelativeLayout.LayoutParams(v1, ViewGroup.LayoutParams.MATCH_PARENT))
        val mv = findMediaView()
        // Null when the layer root is not yet two levels below a SimpleMediaView.
        videoContext = mv?.videoContext
        return mutableListOf(pair1)
    }

    private fun findMediaView(): SimpleMediaView? {
        val layerRootContainer = layerRootContainer
        if (layerRootContainer.parent != null
            && layerRootContainer.parent.parent != null
            && layerRootContainer.parent.parent is SimpleMediaView
        ) {
            return layerRootContainer.parent.parent as SimpleMediaView
        }

        return null
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_ENGINE_INFO.ordinal
    }

    /**
     * A null engine info starts from an empty builder; each stream fact follows on its own
     * tab-indented line.
     */
    private fun showEngineInfo(engineInfo: String?) {
        val info = StringBuilder(engineInfo ?: "")
        info.append("\n").append("\t是否加密HLS流=").append(if (hasPlayKeyToken()) "是" else "否")
        info.append("\n").append("\t是否DRM视频=").append(if (isDrm()) "是" else "否")
        // Counts as VideoModel playback when video_play_info is non-empty.
        info.append("\n").append("\t是否VideoModel=").append(if (TextUtils.isEmpty(getStreamBean()?.video_play_info)) "否" else "是")
        info.append("\n").append("\t标题=").append(getStreamBean()?.title)
        info.append("\n").append("\tgid=").append(getStreamBean()?.group_id)
        info.append("\n").append("\tvid=").append(getStreamBean()?.video_id)
        info.append("\n").append("\t倍速=").append(findMediaView()?.playBackParams?.speed)
        textView.text = info
        textView.setTextColor(Color.RED)
        textView.textSize = 10F
    }

    /**
     * True when the stream carries a non-empty play_key_token, which the overlay labels as
     * encrypted HLS.
     */
    private fun hasPlayKeyToken(): Boolean {
        if (!TextUtils.isEmpty(getStreamBean()?.play_key_token)) {
            return true
        }
        return false
    }

    /**
     * False when the bean or its business model is absent.
     */
    private fun isDrm(): Boolean {
        return getStreamBean()?.businessModel?.isDrm ?: false
    }

    override fun getSupportEvents(): ArrayList<Int>? {
        return supportedEvents
    }

    override fun handleMsg(msg: Message?) {
        super.handleMsg(msg)
        msg?.let {
            // 10001: refresh the engine info text
            if (it.what == 10001) {
                showEngineInfo(videoStateInquirer.engineInfo)
            }
        }
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            // Clears the overlay and cancels a pending redraw so stale info is not shown later.
            102, 101 -> {
                textView.text = ""
                handler.removeMessages(10001)
            }
            112 -> {
                // Stamps the render time only when both the bean and its business model exist.
                getStreamBean()?.businessModel?.render_start_time = System.currentTimeMillis()
                showEngineInfo(videoStateInquirer.engineInfo)
            }
            201 -> {
                // Removing first keeps at most one redraw pending, so repeated 201 events push it
                // to 5000 ms after the latest one.
                handler.removeMessages(10001)
                handler.sendEmptyMessageDelayed(10001, 5000L)
            }
        }
        return super.handleVideoEvent(event)
    }

    private var subscription: Subscription? = null

    /**
     * Null when the play entity, its bundle or the entry is missing, or the entry is not a
     * StreamBean.
     */
    private fun getStreamBean(): StreamBean? {
        return playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }

    override fun onUnregister(layerHost: ILayerHost?) {
        super.onUnregister(layerHost)
        if (subscription != null && subscription?.isUnsubscribed == true) {
            subscription?.unsubscribe()
        }
    }
}
