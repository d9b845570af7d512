/*
 * Shows a card view over full-screen playback once enough watch time has passed since full screen
 * began, and hides it on certain events or after a configured display time. handleVideoEvent
 * drives everything: event 200 captures the full-screen baseline, checks timing, remaining video
 * time, other layers and the quota in tryRecordShow, then calls showCard. The quota state
 * (lastShowTime, todayShowCount) is loaded from SdkManualPreferences when the view is created and
 * saved after each accepted show. streamBean holds the bean last shown, so the same video does not
 * get the card twice.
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
import com.ss.android.ott.uisdk.video.SdkManualPreferences
import com.ss.android.ott.uisdk.video.layout.ApkInstallLayout
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer
import java.text.SimpleDateFormat
import java.util.Date

class ManualCardLayer : BaseVideoLateInitLayer() {

    companion object {
        /**
         * Both values are milliseconds, compared against watchedDuration; the kzp setting is
         * multiplied by 1000 to match them.
         */
        const val CAN_SHOW_DURATION = 16000L
        const val KZP_CARD_INTERVAL = 5000L
    }

    private var cardLayout: ApkInstallLayout? = null
    /**
     * True means the next full-screen 200 event should capture the baseline; event 101 sets it
     * back to true.
     */
    private var durationRecorded = true //是否需要记录全屏起始时的观看时长
    private var fullScreenStartDuration = 0 //全屏起始时的观看时长
    private var streamBean: StreamBean? = null //缓存到bean判断是否又切换视频了
    private var showStartTime = 0L //缓存卡片显示的时间
    private var kzpLayerShown = false //录播 kzp 弹框是否弹出
    private var lastShowTime = 0L  //缓存上次弹出时间，控制弹出间隔
    private var todayShowCount = 0L     //缓存今日弹出的次数

    override fun onCreateView(context: Context?, inflater: LayoutInflater): List<Pair<View, RelativeLayout.LayoutParams>>? {
        val views: MutableList<Pair<View, RelativeLayout.LayoutParams>> = ArrayList()
        if (context != null) {
            cardLayout = ApkInstallLayout(context)
            views.add(Pair<View, RelativeLayout.LayoutParams>(cardLayout as View, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)))
            cardLayout!!.setVideoLayer(this)
            UIUtils.setViewVisibility(cardLayout, View.GONE)
        }
        // Reads the layer's own context, so the quota is restored even if the passed context was
        // null; nothing is restored when the layer context is null.
        loadShowRecord()
        return views
    }


    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_XSG_APK_INSTALL.ordinal
    }


    /**
     * Types this layer receives; only 101, 200, 300, 601 and 602 have handling here, and the rest
     * go straight to super.
     */
    private val supportEvents: ArrayList<Int> = object : ArrayList<Int>() {
        init {
            add(300)
            add(601)
            add(104)
            add(101)
            add(10041)
            add(10043)
            add(10044)
            add(200)
            add(10046)
            add(10048)
            add(10049)
            add(10050)
            add(10007)
            add(10051)
            add(10052)
            add(10054)
            add(602)
        }
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        // A null event matches no branch and is passed to super unchanged.
        when (event?.type) {
            // Resets the baseline and the kzp flag, so the next full-screen period starts counting
            // afresh.
            101 -> {
                hideCard("other")
                durationRecorded = true
                kzpLayerShown = false
            }
            300 -> {
                // The card is hidden only when leaving full screen, not when entering it.
                if (event is FullScreenChangeEvent) {
                    if (isShowing) {
                        if (!event.isFullScreen) {
                            hideCard("other")
                        }
                    }
                }
            }
            602 -> {
                if (isShowing) {
                    hideCard("other")
                }
            }
            601 -> {
                if (isShowing) {
                    hideCard("other")
                }
            }
            200 -> {
                // Outside full screen nothing happens here, including the auto-dismiss check.
                if (videoStateInquirer.isFullScreen) {
                    if (durationRecorded) {
                        durationRecorded = false
                        fullScreenStartDuration = videoStateInquirer.watchedDuration.toInt()
                    }
                    //录播 kzp 弹框显示过
                    if (isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_KZP.ordinal)) {
                        // Once set, this stays true until event 101, which pushes the show
                        // threshold later.
                        kzpLayerShown = true
                    }
                    //bean 不是当前视频播放 且没在展示 才播放
                    if (getStreamBean() != streamBean && !isShowing) {
                        val watchDuration = videoStateInquirer.watchedDuration.toLong()//当前播放时长
                        var preDuration = CAN_SHOW_DURATION
                        val calShowDuration = if (!kzpLayerShown) {
                            fullScreenStartDuration + 0.toLong()
                        } else {
                            preDuration = KZP_CARD_INTERVAL
                            fullScreenStartDuration + PlayerSettings.inst().mKzpCardShowTime.get().toInt()  * 1000 + CAN_SHOW_DURATION
                        }
                        // Example: baseline 30000, no kzp: the card may show once watched time
                        // passes 30000 + 16000 = 46000. With kzp and a setting of 10: 30000 +
                        // 10000 + 16000 + 5000 = 61000.
                        if (watchDuration > calShowDuration + preDuration && canShowCard()) {
                            // The remaining time must exceed displayTime; with no config the limit
                            // is Long.MAX_VALUE, which blocks the show.
                            val videoDuration = videoStateInquirer.duration - videoStateInquirer.currentPosition
                            //剩余时长大于卡片展示时长
                            if (videoDuration > (LongVideoManager.currentBlock?.configBean?.displayTime ?: Long.MAX_VALUE) && LongVideoManager.currentBlock?.itemList?.size != 0 && !LongVideoManager.isExcluded(getStreamBean()?.group_id ?: Long.MIN_VALUE)) {
                                initLayer()
                                // The ad-type check comes first, so quota is consumed only for
                                // beans that showCard will actually display.
                                if (getStreamBean()?.clientAdType == 0 && tryRecordShow()) {
                                    showStartTime = System.currentTimeMillis()
                                    showCard(getStreamBean())
                                }
                                // Returns early, so the auto-dismiss check is skipped on the tick
                                // that tries to show.
                                return super.handleVideoEvent(event)
                            }
                        }
                    }
                    //自动消失
                    if (isShowing) {
                        val interval = System.currentTimeMillis() - showStartTime
                        // With no config the limit is 0, so a showing card is hidden on the next
                        // 200 event.
                        if (interval >= (LongVideoManager.currentBlock?.configBean?.displayTime ?: 0L)) {
                            hideCard("auto")
                        }
                    }
                }

            }
        }
        return super.handleVideoEvent(event)
    }

    private fun showCard(bean: StreamBean?) {
        if (bean == null || isShowing) {
            return
        }
        // Cards are shown only for clientAdType 0; only such shows are recorded.
        if (bean.clientAdType != 0) {
            return
        }
        initLayer()

        streamBean = bean
        // todayShowCount was already incremented by tryRecordShow, so the first show of the day
        // binds item 0, the second item 1, and so on.
        cardLayout?.bindData(LongVideoManager.currentBlock?.getItem(todayShowCount.toInt() - 1), LongVideoManager.currentBlock?.configBean)
        // Falls back to 6000 when no displayTime is configured.
        cardLayout?.show(LongVideoManager.currentBlock?.configBean?.displayTime ?: 6000L, showStartTime)
    }

    private fun hideCard(reason: String) {
        if (isShowing) {
            initLayer()
            cardLayout?.dismiss(reason)
        }
    }

    private fun getStreamBean(): StreamBean? {
        // Any bundle value that is not a StreamBean gives null.
        return if (playEntity?.bundle?.getSerializable("streamBean") is StreamBean) playEntity?.bundle?.getSerializable("streamBean") as StreamBean? else null
    }

    /**
     * 控制栏、录播kzp和视频信息层都未显示时才可弹出
     */
    private fun canShowCard(): Boolean {
        return !isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) && !isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_KZP.ordinal) && !isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal)
    }

    override fun isShowing(): Boolean {
        // A card that is still visible but is fading out (goingGone) counts as not showing.
        return cardLayout != null && cardLayout!!.visibility == View.VISIBLE && cardLayout!!.goingGone == false
    }

    /**
     * 控制弹出时间和显示次数
     */
    private fun tryRecordShow(): Boolean {
        val now = System.currentTimeMillis()
        val interval = now - lastShowTime
        // lastShowTime starts at 0, so a first show passes this check; with no config the minimum
        // is Long.MAX_VALUE and nothing passes.
        if (interval >= (LongVideoManager.currentBlock?.configBean?.minDisplayInterval ?: Long.MAX_VALUE)) {//超过最小间隔
            //日期变了 重置次数
            if (!isSameDay(lastShowTime, System.currentTimeMillis())) {
                todayShowCount = 0
            }
            //检测今天弹出次数
            if ((LongVideoManager.currentBlock?.configBean?.dayMaxDisplay ?: Long.MIN_VALUE)  > todayShowCount) {
                //允许弹出，记录
                todayShowCount++
                lastShowTime = now
                // Saved right away so the limits still hold after the layer is recreated.
                saveShowRecord()
                return true
            }
        }
        return false
    }

    private fun saveShowRecord() {
        context?.let {
            SdkManualPreferences.putValue(it, "last_show_time", lastShowTime)
            SdkManualPreferences.putValue(it, "today_show_count", todayShowCount)
        }
    }

    private fun loadShowRecord() {
        context?.let {
            // Both values are read as Long, matching the types that saveShowRecord writes.
            todayShowCount = SdkManualPreferences.getValue(it, "today_show_count", 0L) as Long
            lastShowTime = SdkManualPreferences.getValue(it, "last_show_time", 0L) as Long
        }

    }

    private fun isSameDay(t1: Long, t2: Long): Boolean {
        // Formats both times with the default time zone to the calendar day, so two times match
        // only on the same local date.
        val sdf = SimpleDateFormat("yyyyMMdd")
        return sdf.format(Date(t1)) == sdf.format(Date(t2))
    }
}
