/*
 * Turns D-pad left and right presses into seeks on a VideoContext. A short press moves the shown
 * position one step through performSeek, and a long press repeats that step every 50 ms on an
 * interval subscription. Key-up posts message 106, which after 100 ms seeks the player to
 * lastPosition, limited by the seek boundary. Every displayed position passes through
 * reportProgress, which forwards to the ProgressCallback and records lastPosition. The player's
 * own progress arrives through VideoPlayListener and is dropped while canAutoSeek is false. The
 * constructor registers that listener, and release unregisters it and drops the callback.
 */
package com.ss.android.ott.uisdk.helper

import android.os.Message
import android.view.KeyEvent
import com.bytedance.common.utility.collection.WeakHandler
import com.ixigua.lightrx.Observable
import com.ixigua.lightrx.Schedulers
import com.ixigua.lightrx.Subscription
import com.ixigua.lightrx.android.schedulers.AndroidSchedulers
import com.ixigua.lightrx.functions.Consumer
import com.ixigua.utility.JsonUtil
import com.ss.android.ott.ottplayersdk.AppLogCompat
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.listener.ProgressCallback
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.utils.TimeUtils
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.TimeUnit

class VideoProgressHelper(private val videoContext: VideoContext) : WeakHandler.IHandler {

    /**
     * WeakHandler calls back into handleMsg on this object; message 106 is used for the delayed
     * seek after key-up.
     */
    private val handler = WeakHandler(this)
    private var progressSubscription: Subscription? = null
    private var isKeySeeking: Boolean = false
    private var isLongPressSeeking: Boolean = false
    private var keyPressCount: Int = 0
    private var longPressCount: Int = 0
    private var lastKeyCode: Int = 0
    private var lastPosition: Int = 0
    /**
     * Holds true from the moment the delayed seek is issued until the player reports seek
     * completion, which keeps natural progress updates from overwriting the seeked position in
     * between.
     */
    private var seekPending: Boolean = false
    private var isSeekDisabled: Boolean = false
    private var countingEnabled: Boolean = true
    private val playListener = VideoPlayListener(videoContext, WeakReference(this))
    private val pendingPositions: Queue<Long> = LinkedList()
    private var seekCallback: ProgressCallback? = null
    private var useSeekBoundary: Boolean = true


    fun setSeekCallback(callback: ProgressCallback?) {
        this.seekCallback = callback
    }

    init {
        videoContext.registerVideoPlayListener(playListener)
    }

    fun release() {
        videoContext.unregisterVideoPlayListener(playListener)
        seekCallback = null
    }

    fun onKeyDown(keyCode: Int) {
        // Pressing the other arrow ends any seek in progress. lastKeyCode is updated only further
        // down, after the key and player-state checks pass.
        if (lastKeyCode != keyCode) {
            stopSeeking()
        }
        val stateInquirer = videoContext.videoStateInquirer ?: return
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return
        }
        if (!stateInquirer.isPlaying() && !stateInquirer.isPaused()) {
            return
        }

        isKeySeeking = true
        seekCallback?.let {
            it.onSeekStart()
        }
        lastKeyCode = keyCode
        performSeek(keyCode)
        if (countingEnabled) {
            keyPressCount++
        }
    }

    fun startLongSeek(keyCode: Int) {
        val stateInquirer = videoContext.videoStateInquirer ?: return
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {}
            else -> {
                // Any other key cancels the running seek and starts nothing.
                stopSeeking()
                return
            }
        }
        if (!stateInquirer.isPlaying() && !stateInquirer.isPaused()) {
            return
        }

        isLongPressSeeking = true
        seekCallback?.onLongSeekStart()
        // Drops a delayed seek left by an earlier key-up, so it cannot fire while this long press
        // is moving the position.
        handler.removeMessages(106)
        // 长按期间每 50ms 连续调整一次进度
        progressSubscription = Observable.interval(50, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long?> {
                override fun accept(aLong: Long?) {
                    // Ticks are delivered on the main thread through observeOn, so performSeek and
                    // the callback run there until stopSeeking unsubscribes.
                    performSeek(keyCode)
                }
            })
        if (countingEnabled) {
            longPressCount++
        }
    }

    fun onKeyUp(keyCode: Int) {
        if (!this.isLongPressSeeking && !this.isKeySeeking) {
            return
        }
        val stateInquirer = videoContext.videoStateInquirer ?: return
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (stateInquirer.isPlaying() || stateInquirer.isPaused()) {
                    // 松开按键后延迟执行真正的 seek
                    handler.removeMessages(106)
                    // Removing and then reposting keeps a single pending seek, due 100 ms after
                    // the latest release.
                    handler.sendEmptyMessageDelayed(106, 100)
                }
                // onSeekEnd is reported for every arrow release of a started seek, even when the
                // player is no longer playing or paused and no seek was posted.
                stopSeeking()
                seekCallback?.onSeekEnd()
            }
        }
    }

    private fun performSeek(keyCode: Int) {
       seekCallback?.let { callback->
           val isForward = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
           val stateInquirer = videoContext.videoStateInquirer ?: return
           // The step starts from the callback's displayed position, not the player's, so repeated
           // presses accumulate before the real seek happens.
           val progress = callback.getCurrentPosition()
           val duration = stateInquirer.duration
           // At or past the end nothing moves, including backward steps.
           if (progress >= duration) return

           val stepSize = calculateStep(duration)
           // With duration 200000 and step 4000: forward from 195000 gives 199000, forward from
           // 198000 stops at 200000, and backward from 3000 stops at 0.
           val newProgress = when {
               isForward -> {
                   if (duration - progress >= stepSize) {
                       progress + stepSize
                   } else {
                       duration
                   }
               }
               progress >= stepSize -> progress - stepSize
               else -> 0
           }
           seekAndReport(isForward, newProgress)
       }
    }

    private fun seekAndReport(
        isForward: Boolean,
        progress: Int
    ) {
        // The event is logged before the forced report; forcing makes every step reach the
        // callback even when it stays within the same second.
        reportSeekEvent(isForward, progress)
        reportProgress(progress, true)
    }

    override fun handleMsg(msg: Message) {
        when (msg.what) {
            106 -> {
                // Marks the seek as in flight before issuing it; handleVideoSeekComplete clears
                // the flag.
                seekPending = true
                seekToBoundary()
            }
        }
    }

    private fun seekToBoundary() {
        val stateInquirer = videoContext.videoStateInquirer ?: return
        val duration = stateInquirer.duration
        val boundary = if (useSeekBoundary) {
            PlayerSettings.inst().mVideoSeekBoundaryTime.get()
        } else {
            0
        }
        val targetTime = duration - boundary
        // Positions past the boundary are pulled back: duration 100000 with boundary 5000 gives
        // target 95000, so lastPosition 98000 seeks to 95000 and 90000 is used unchanged. When the
        // boundary is at least the duration, targetTime is not positive and lastPosition is used
        // as it is.
        val seekTime = if (targetTime > 0 && lastPosition > targetTime) {
            targetTime
        } else {
            lastPosition
        }
        // Forced so the display shows the exact seek target, which also becomes lastPosition after
        // any clamping.
        reportProgress(seekTime, true)
        videoContext.seekTo(seekTime)
    }

    fun stopSeeking() {
        if (progressSubscription != null) {
            val subscription: Subscription? = progressSubscription
            if (subscription == null || !subscription.isUnsubscribed()) {
                progressSubscription?.unsubscribe()
            }
        }
        // The flags are cleared even when no subscription existed.
        isLongPressSeeking = false
        isKeySeeking = false
    }

    private fun resetCounters() {
        keyPressCount = 0
        longPressCount = 0
        countingEnabled = true
    }

    // 仅在秒数发生变化或强制时回调进度
    fun reportProgress(newProgress: Int, force: Boolean = false) {
        val state = videoContext.videoStateInquirer ?: return
        val duration = state.duration  // 总时长
        val lastSec = lastPosition / 1000
        val newSec = newProgress / 1000
        // Unless forced, lastPosition only moves when the whole second changes; e.g. a move from
        // 12000 to 12900 is not reported.
        if (force || lastSec != newSec) {
            seekCallback?.onProgressChanged(newProgress, duration)
            lastPosition = newProgress
        }
    }

    private fun calculateStep(duration: Int): Int {
        var step = if (isLongPressSeeking) {
            calculateLongStep(duration)
        } else {
            calculateShortStep(duration)
        }
        // A step below one second becomes one second. Adding 500 and then truncating rounds to the
        // nearest whole second: 4000 stays 4000, 25200 becomes 25000, and 600 is first raised to
        // 1000.
        if (step < 1000) {
            step = 1000
        }
        step += 500
        return (step / 1000) * 1000
    }

    private fun calculateShortStep(duration: Int): Int {
        // A short press moves 2% of a video shorter than 300000 and a flat 10000 otherwise; for
        // example, 200000 gives 4000.
        return if (duration < 300000) {
            (duration * 2) / 100
        } else {
            10000
        }
    }

    private fun calculateLongStep(duration: Int): Int {
        // A long press moves 0.5% from 7200000 up, 0.7% from 300000 up, and 1% below that; for
        // example, 3600000 gives 25200 before rounding.
        return when {
            duration >= 7200000 -> {
                (duration * 5) / 1000
            }

            duration >= 300000 -> {
                (duration * 7) / 1000
            }

            else -> {
                duration / 100
            }
        }
    }

    /**
     * Holds the helper only weakly, so the registration in VideoContext does not keep it alive.
     * Each callback runs the default implementation and then forwards to the helper if it still
     * exists.
     */
    class VideoPlayListener(
        private val context: VideoContext,
        private val helperRef: WeakReference<VideoProgressHelper>
    ) : IVideoPlayListener.Stub() {
        override fun onProgressUpdate(
            stateInquirer: VideoStateInquirer?,
            playEntity: PlayEntity?,
            playProgress: Int,
            playDuration: Int
        ) {
            super.onProgressUpdate(stateInquirer, playEntity, playProgress, playDuration)
            val helper = getHelper()
            if (helper != null) {
                helper.handleProgressUpdate(stateInquirer, playEntity, playProgress, playDuration)
            }
        }

        override fun onVideoCompleted(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            super.onVideoCompleted(stateInquirer, playEntity)
            val helper = getHelper()
            if (helper != null) {
                helper.handleVideoCompleted(stateInquirer, playEntity)
            }
        }

        override fun onVideoPreRelease(
            stateInquirer: VideoStateInquirer?,
            playEntity: PlayEntity?
        ) {
            super.onVideoPreRelease(stateInquirer, playEntity)
            val helper = getHelper()
            if (helper != null) {
                helper.handleVideoPreRelease(stateInquirer, playEntity)
            }
        }

        override fun onVideoSeekComplete(
            stateInquirer: VideoStateInquirer?,
            playEntity: PlayEntity?,
            isSuccess: Boolean
        ) {
            super.onVideoSeekComplete(stateInquirer, playEntity, isSuccess)
            val helper = getHelper()
            if (helper != null) {
                helper.handleVideoSeekComplete(stateInquirer, playEntity, isSuccess)
            }
        }

        // 宿主已被回收时自动注销监听
        private fun getHelper(): VideoProgressHelper? {
            val helper = helperRef.get()
            if (helper == null) {
                // Once the helper has been collected, the listener removes itself on its next
                // callback.
                context.unregisterVideoPlayListener(this)
                return null
            }
            return helper
        }
    }

    companion object {
        private const val REAL_DURATION = "real_duration"

        /**
         * Reads the int stored under real_duration in the entity's bundle and multiplies it by
         * 1000. A null entity or bundle, or a missing key, yields 0.
         */
        fun getRealDuration(playEntity: PlayEntity?): Int {
            val bundle = playEntity?.bundle
            return if (playEntity != null && bundle != null) {
                bundle.getInt(REAL_DURATION, 0) * 1000
            } else {
                0
            }
        }
    }

    fun isLongPressSeekingActive(): Boolean = isLongPressSeeking

    fun canAutoSeek(): Boolean {
        // All four must be clear: no long press, no pending delayed seek, no seek in flight, and
        // seeking not disabled.
        return !isLongPressSeeking && !handler.hasMessages(106) && !seekPending && !isSeekDisabled
    }

    fun handleProgressUpdate(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?, playProgress: Int, playDuration: Int) {
        val callback = seekCallback ?: return
        if (!canAutoSeek()) return
        val diff = playProgress - callback.getCurrentPosition()
        // Only small forward drift is shown. With the display at 50000, a player position of 52000
        // is reported, while 49000 (behind) and 57000 (6000 or more ahead) are dropped.
        if (diff < 0 || kotlin.math.abs(diff) >= 6000) return
        // This call is not forced, so it reaches the callback only when the whole second changes.
        reportProgress(playProgress)
    }

    fun handleVideoCompleted(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
        // Moves lastPosition to the full duration, or to 0 without a state inquirer; nothing is
        // reported to the callback.
        lastPosition = stateInquirer?.duration ?: 0
    }

    fun handleVideoPreRelease(
        stateInquirer: VideoStateInquirer?,
        playEntity: PlayEntity?
    ) {
        // Runs before lastPosition is reset and is not forced, so the callback hears 0 only when
        // the last position was 1000 or more.
        reportProgress(0)
        stopSeeking()
        resetCounters()
        pendingPositions.clear()
        lastPosition = 0
        // Removing message 106 means no delayed seek fires after release.
        handler.removeMessages(106)
    }

    fun handleVideoSeekComplete(
        stateInquirer: VideoStateInquirer?,
        playEntity: PlayEntity?,
        isSuccess: Boolean
    ) {
        seekPending = false
    }

    private fun reportSeekEvent(isForward: Boolean, progress: Int) {
        // Logging needs a StreamBean stored under streamBean in the bundle; otherwise the event is
        // skipped.
        if (videoContext.playEntity == null || videoContext.playEntity.bundle == null ||
            videoContext.playEntity.bundle.getSerializable("streamBean") == null ||
            videoContext.playEntity.bundle.getSerializable("streamBean") !is StreamBean) {
            return
        }
        val streamBean: StreamBean =
            videoContext.playEntity.bundle.getSerializable("streamBean") as StreamBean
        val stateInquirer: VideoStateInquirer = videoContext.videoStateInquirer ?: return
        // from_percent uses the player's real position while percent uses the step target, so
        // during a long press the two can be several steps apart.
        val fromPosition: Int = stateInquirer.currentPosition
        val duration: Long = stateInquirer.duration.toLong()
        val fromPercent: Float = TimeUtils.timeToFloatPercent(fromPosition.toLong(), duration)
        val percent: Float = TimeUtils.timeToFloatPercent(progress.toLong(), duration)
        val params = JsonUtil.buildJsonObject(
            "position",
            "detail",
            "group_id",
            streamBean.group_id.toString(),
            "item_id",
            streamBean.group_id.toString(),
            "direction",
            if (isForward) "forward" else "backward",
            "from_percent",
            fromPercent.toString(),
            "percent",
            percent.toString(),
            "is_fullscreen",
            if (stateInquirer.isFullScreen()) "1" else "0",
            "is_video_playing",
            if (!stateInquirer.isPlaying()) "0" else "1"
        )
        // JSONObject.put can throw JSONException. If it does, the event is still sent with the
        // fields added up to that point.
        try {
            params.put("log_pb",streamBean.log_pb.toJsonObject())
            // Only when the business model's videoType is 2 are enter_from, category_name and
            // rank_in_block added. enter_from is click_related for the related category and
            // click_category otherwise.
            if (streamBean.businessModel.videoType == 2) {
                params.put(
                    "enter_from",
                    if (streamBean.businessModel.category_name == "related") "click_related" else "click_category"
                )
                params.put("category_name", streamBean.businessModel.category_name)
                params.put("rank_in_block", streamBean.businessModel.rank_in_block)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppLogCompat.onEventV3("adjust_progress", params)
    }
}
