/*
 * Wraps an Android MediaPlayer behind the StreamMediaPlayer API and tracks the player's state in
 * its own State field, because each control and query method checks that field before it touches
 * the player. The usual order is init (a new MediaPlayer in IDLE plus a new SurfaceView), then
 * setDataSource (reset, then INITIALIZED), then the protected prepareAsync (PREPARING), then
 * onPrepared (PREPARED plus a seek to the start time), then start, pause, seek or stop, and
 * finally release (END). MediaPlayer callbacks are turned into state changes and calls to the
 * registered listeners. A buffering-timeout Runnable is posted on mainHandler while the player
 * buffers. restart reloads a URL and resumes at a given position, and is used to report resolution
 * switches.
 */
package com.ralsadex.ff.component.uniplayer.ccplayer

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.os.Build
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.ralsadex.ff.component.uniplayer.auth.OnAuthorizeResultListener
import com.ralsadex.ff.component.uniplayer.auth.PlayerUserInfo
import com.ralsadex.ff.component.uniplayer.data.AspectRatio
import com.ralsadex.ff.component.uniplayer.data.MediaInfo
import com.ralsadex.ff.component.uniplayer.data.PlayerVideoInfo
import com.ralsadex.ff.component.uniplayer.data.Resolution
import com.ralsadex.ff.component.uniplayer.data.ResultCode
import com.ralsadex.ff.component.uniplayer.data.StreamInfo
import com.ralsadex.ff.component.uniplayer.ext.mainHandler
import com.ralsadex.ff.component.uniplayer.player.OnErrorListener
import com.ralsadex.ff.component.uniplayer.player.OnSeekCompleteListener
import com.ralsadex.ff.component.uniplayer.player.OnVideoCompleteListener
import com.ralsadex.ff.component.uniplayer.player.OnVideoFirstFrameListener
import com.ralsadex.ff.component.uniplayer.player.OnVideoLoadingListener
import com.ralsadex.ff.component.uniplayer.player.OnVideoPreparedListener
import com.ralsadex.ff.component.uniplayer.player.OnVideoResolutionChangedListener
import com.ralsadex.ff.component.uniplayer.player.OnVideoSizeChangedListener
import com.ralsadex.ff.component.uniplayer.player.OnVideoStartPlayingListener
import com.ralsadex.ff.component.uniplayer.player.StreamMediaPlayer
import com.ralsadex.ff.component.uniplayer.ui.DisplayViewCallback
import com.ralsadex.ff.component.uniplayer.util.UniLog

/**
 * Abstract, so a subclass drives loading through the protected members: setState, prepareAsync,
 * restart, playUrl and isSwitchResolution, plus the timeout listener setters, which only
 * subclasses can call.
 */
abstract class CCStreamPlayer(private val context: Context) : StreamMediaPlayer() {
    /**
     * The next three listeners can be read by subclasses so they can fire them. Only the setter
     * methods further down assign them.
     */
    protected var mOnAuthorizeResultListener: OnAuthorizeResultListener? = null
        private set
    protected var mOnErrorListener: OnErrorListener? = null
        private set
    protected var mOnVideoResolutionChangedListener: OnVideoResolutionChangedListener? = null
        private set

    private var mOnVideoCompleteListener: OnVideoCompleteListener? = null
    private var mOnVideoPreparedListener: OnVideoPreparedListener? = null
    private var mOnSeekCompleteListener: OnSeekCompleteListener? = null
    private var mOnVideoSizeChangeListener: OnVideoSizeChangedListener? = null
    private var mOnVideoLoadingListener: OnVideoLoadingListener? = null
    private var mOnVideoFirstFrameListener: OnVideoFirstFrameListener? = null
    private var mOnVideoStartPlayingListener: OnVideoStartPlayingListener? = null
    private var displayViewCallback: DisplayViewCallback? = null
    private var mOnLoadingTimeoutListener: OnLoadingTimeoutListener? = null
    private var mOnDecoderTimeoutListener: OnDecoderTimeoutListener? = null

    /**
     * display view
     */
    private var displayView: DisplayView? = null

    /**
     * MediaPlayer
     */
    protected var mediaPlayer: MediaPlayer? = null

    /**
     * Mirrors the last setMute call that did not throw. It is not read back from the MediaPlayer.
     */
    private var isVolumeMute = false

    /**
     * Set from the buffering update as percent times duration, so it is not limited to 0..100.
     * reset() puts it back to 0.
     */
    private var bufferPercent = 0

    /**
     * True until the first rendered frame, or until the first start-playing report after buffering
     * ends. It is passed to the start-playing listener and set back to true by reset().
     */
    private var isFirstFrame = true

    /**
     * The only record of the player's state. setState is the single writer. Guarded methods read
     * it to reject calls that MediaPlayer would refuse in that state.
     */
    private var currentState = State.IDLE

    /**
     * Shared buffer that getCurrentVideoInfo fills. Callers receive a copy, never this instance.
     */
    protected val playVideoInfo = PlayerVideoInfo()

    /**
     * Starts at P1080 and changes only through setCurrentResolution. It is not derived from the
     * stream itself.
     */
    private var mCurrentResolution = Resolution.P1080

    /**
     * Starts true. A successful start sets it false; pause and reset set it true. isPause returns
     * it without looking at currentState.
     */
    private var isPaused = true

    protected var playUrl = ""

    /**
     * When true, the next successful restart reports SUCCESS to the resolution listener and clears
     * it. A failed restart, or any player error, clears it without that report.
     */
    protected var isSwitchResolution = false // 是否切换分辨率的标志位

    /**
     * Surface生命周期监听
     */
    private val surfaceCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        // Surface events arrive only after initDisplayView registers this callback. The player
        // gets the new holder here, so rendering can begin once the surface exists.
        override fun surfaceCreated(holder: SurfaceHolder) {
            UniLog.d("surfaceCreated: $mediaPlayer, $holder")
            mediaPlayer?.setDisplay(holder)
            if (displayViewCallback != null) {
                displayViewCallback!!.onSurfaceCreated()
            }
        }

        // Only logs. Format and size changes are passed neither to the player nor to
        // displayViewCallback.
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            UniLog.d("surfaceChanged: $holder")
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            UniLog.d("surfaceDestroyed: $mediaPlayer, $holder")
            // Detaches the player from the surface that is going away before the display callback
            // is told.
            mediaPlayer?.setDisplay(null)
            if (displayViewCallback != null) {
                displayViewCallback!!.onSurfaceDestroyed()
            }
        }
    }

    /**
     * player init
     *
     * @param mediaInfo MediaInfo
     * @param userInfo PlayerUserInfo
     */
    override fun init(mediaInfo: MediaInfo?, userInfo: PlayerUserInfo?) {
        UniLog.d("init: $mediaInfo, $userInfo")
        this.mediaInfo = mediaInfo
        this.userInfo = userInfo
        // newPlayer leaves the state at IDLE, so setDataSource must run before prepareAsync is
        // accepted.
        mediaPlayer = newPlayer()
        initDisplayView()
    }

    /**
     * On a repeat init it first unhooks surfaceCallback from the old SurfaceView's holder, so that
     * surface's events no longer reach the player. It then swaps in a fresh SurfaceView and tells
     * displayViewCallback about the view.
     */
    private fun initDisplayView() {
        if (displayView != null) {
            if (displayView!!.surfaceView != null) {
                val holder = displayView!!.surfaceView!!.holder
                if (holder != null) {
                    holder.removeCallback(surfaceCallback)
                }
            }
        } else {
            displayView = DisplayView(context)
        }
        displayView?.let {
            // Clears any child views from an earlier init before a new SurfaceView is assigned.
            it.removeAllViews()
            it.surfaceView = SurfaceView(it.context)
            it.surfaceView!!.holder?.addCallback(surfaceCallback)
            if (displayViewCallback != null) {
                displayViewCallback!!.onDisplayViewCreate(it)
            }
        }
        UniLog.d("initDisplayView holder: ${displayView?.surfaceView?.holder}")
    }

    /**
     * Attaches the current SurfaceView holder directly instead of waiting for surfaceCreated.
     * Success returns early; a missing view or holder, or any exception, falls through to the
     * failure log.
     */
    private fun bindHolder() {
        UniLog.d("bindHolder")
        try {
            if (displayView != null) {
                if (displayView!!.surfaceView != null) {
                    val holder = displayView!!.surfaceView!!.holder
                    if (holder != null) {
                        UniLog.d("setDisplay：$holder")
                        mediaPlayer?.setDisplay(holder)
                        UniLog.d("it")
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        UniLog.d("bindHolder fail: ${displayView?.surfaceView?.holder}")
    }

    /**
     * The listeners are bound before the player is returned and stored, so callbacks from this
     * player already go to the internal handlers.
     */
    private fun newPlayer() : MediaPlayer {
        val player = MediaPlayer()
        bindListener(player)
        setState(State.IDLE)
        return player
    }

    /**
     * Posted on mainHandler with LOADING_TIMEOUT when buffering starts. It is cancelled when
     * buffering ends and in removeTimeoutTasks. It fires only if buffering lasts the full delay.
     */
    private val loadingTimeoutTask = Runnable {
        UniLog.d("invoke onLoadingTimeout")
        if (mOnLoadingTimeoutListener != null) {
            mOnLoadingTimeoutListener!!.onLoadingTimeout()
        }
    }

    /**
     * Calls the decoder timeout listener when run. The first rendered frame and removeTimeoutTasks
     * remove it from mainHandler.
     */
    private val decoderTimeoutTask = Runnable {
        UniLog.d("invoke decoderTimeoutTask")
        if (mOnDecoderTimeoutListener != null) {
            mOnDecoderTimeoutListener!!.onDecoderTimeout()
        }
    }

    /**
     * onInfoUpdate
     *
     * @param what
     * @param extra
     */
    private fun onInfoUpdate(what: Int, extra: Int): Boolean {
        when (what) {
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                // From here on, start-playing reports pass false as the first-frame flag.
                isFirstFrame = false
                UniLog.d("rendering start.$extra")
                mainHandler.removeCallbacks(decoderTimeoutTask)
                if (mOnVideoFirstFrameListener != null) {
                    mOnVideoFirstFrameListener!!.onVideoFirstFrame(this)
                }
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                UniLog.d("buffering start.$extra")
                // Each buffering start posts another copy. Handler.removeCallbacks removes every
                // pending copy of this Runnable, so one buffering end cancels them all.
                mainHandler.postDelayed(loadingTimeoutTask, LOADING_TIMEOUT)
                if (mOnVideoLoadingListener != null) {
                    mOnVideoLoadingListener!!.onVideoLoading(this, 0)
                }
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                UniLog.d("buffering end.$extra")
                mainHandler.removeCallbacks(loadingTimeoutTask)
                // After an error the loading and start-playing reports are skipped. The timeout
                // has already been removed above.
                if (currentState != State.ERROR) {
                    if (mOnVideoLoadingListener != null) {
                        mOnVideoLoadingListener!!.onVideoLoading(this, 100)
                    }
                    val isPlaying = mediaPlayer!!.isPlaying
                    // The start-playing report is sent only if the player is actually playing when
                    // buffering ends. Its flag is the first-frame value at that moment, which is
                    // then cleared.
                    if (isPlaying) {
                        if (mOnVideoStartPlayingListener != null) {
                            mOnVideoStartPlayingListener!!.onVideoStartPlaying(this, isFirstFrame)
                        }
                        isFirstFrame = false
                    }
                }
            }
            // network bandwidth info
            703 -> UniLog.d("network bandwidth: $extra")
        }
        // Returns false for every code, so every info event is reported to MediaPlayer as not
        // handled.
        return false
    }

    /**
     * Accepted only from INITIALIZED or STOPPED, the states in which MediaPlayer allows
     * prepareAsync. PREPARING is set before the call, so early callbacks already see it. If the
     * call throws, the state stays PREPARING.
     */
    protected fun prepareAsync() {
        UniLog.d("prepareAsync")
        if (currentState != State.INITIALIZED && currentState != State.STOPPED) {
            UniLog.w("Cannot prepare at state " + currentState.name)
            return
        }
        setState(State.PREPARING)
        try {
            mediaPlayer?.prepareAsync()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            UniLog.e("Cannot prepare at state $currentState")
        }
    }

    /**
     * Only logs. The aspect ratio is not applied.
     */
    override fun setAspectRatio(aspectRatio: AspectRatio) {
        UniLog.d("setAspectRatio:${aspectRatio.ratio} Not Support")
    }

    /**
     * Refreshes size and duration only in PREPARED, STARTED, PAUSED, STOPPED or
     * PLAYBACK_COMPLETED. In other states it returns the values stored earlier. The duration goes
     * to previewDuration when isPreview is set, and to videoDuration otherwise.
     */
    override fun getCurrentVideoInfo() : PlayerVideoInfo {
        UniLog.d("getCurrentVideoInfo: $playVideoInfo")
        try {
            if (currentState != State.ERROR && currentState != State.IDLE
                && currentState != State.PREPARING && currentState != State.INITIALIZED
                && currentState != State.END) {
                playVideoInfo.videoWidth = mediaPlayer?.videoWidth ?: 0
                playVideoInfo.videoHeight = mediaPlayer?.videoHeight ?: 0
                if (playVideoInfo.isPreview) {
                    playVideoInfo.previewDuration = mediaPlayer?.duration ?: 0
                } else {
                    playVideoInfo.videoDuration = mediaPlayer?.duration ?: 0
                }
            }
        } catch (e: java.lang.IllegalStateException) {
            e.printStackTrace()
        }
        return playVideoInfo.copy()
    }

    /**
     * Builds a new StreamInfo from the stored resolution on each call. The player is not queried.
     */
    override fun getCurrentResolution(): StreamInfo {
        UniLog.d("getCurrentResolution:${mCurrentResolution.desc}")
        return StreamInfo(mCurrentResolution, "")
    }

    fun setCurrentResolution(resolution: Resolution) {
        mCurrentResolution = resolution
    }

    override fun getBufferPercent(): Int {
        UniLog.d("getBufferPercent:${bufferPercent}")
        return bufferPercent
    }

    /**
     * Delegates to CacheSpeedManager with the constructor context.
     */
    override fun getBufferSpeed(): Long {
        val speed = CacheSpeedManager.getCacheSpeed(context)
        UniLog.d("getBufferSpeed: $speed")
        return speed
    }

    /**
     * The only writer of currentState. It does no transition checking; callers guard the state
     * themselves.
     */
    protected fun setState(state: State) {
        this.currentState = state
    }

    /**
     * Resetting first lets a source be loaded from any state, because MediaPlayer accepts
     * setDataSource only when idle. On failure the state stays IDLE and the error is only logged;
     * restart detects this with its check.
     */
    fun setDataSource(url: String) {
        UniLog.d("setDataSource:url=$url")
        try {
            resetMediaPlayer()
            UniLog.d("2")
            mediaPlayer?.setDataSource(url)
            UniLog.d("3")
            setState(State.INITIALIZED)
            UniLog.d("INITIALIZED")
        } catch (e: Exception) {
            e.printStackTrace()
            UniLog.d("Exception: $e")
        }
    }

    /**
     * Same flow as the URL overload, but uses the context passed in, not the one held by this
     * class.
     */
    fun setDataSource(context: Context, uri: Uri) {
        UniLog.d("setDataSource:url=$uri")
        try {
            resetMediaPlayer()
            UniLog.d("2")
            mediaPlayer?.setDataSource(context, uri)
            UniLog.d("3")
            setState(State.INITIALIZED)
            UniLog.d("INITIALIZED")
        } catch (e: Exception) {
            e.printStackTrace()
            UniLog.d("Exception:$e")
        }
    }

    /**
     * Sets IDLE even if reset() logged a failure, so the following setDataSource is attempted
     * either way.
     */
    private fun resetMediaPlayer() {
        reset()
        UniLog.d("1")
        setState(State.IDLE)
    }

    override fun start() {
        startInternal()
    }

    /**
     * Accepted from PREPARED, STARTED, PAUSED or PLAYBACK_COMPLETED. For example, resuming from
     * PAUSED after frames were shown reports false as the first-frame flag. isPaused is cleared
     * only when the call did not throw.
     */
    private fun startInternal() {
        UniLog.d("start")
        if (currentState != State.PREPARED &&
                currentState != State.STARTED &&
                currentState != State.PAUSED &&
                currentState != State.PLAYBACK_COMPLETED) {
            UniLog.w("Cannot start at state " + currentState.name)
            return
        }
        try {
            mediaPlayer?.start()
            setState(State.STARTED)
            if (mOnVideoStartPlayingListener != null) {
                mOnVideoStartPlayingListener!!.onVideoStartPlaying(this, isFirstFrame)
            }
            isPaused = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun pause() {
        UniLog.d("pause")
        pauseInternal()
    }

    /**
     * PAUSED is accepted too, so a second pause simply repeats the call. If it throws, both the
     * state and isPaused stay as they were.
     */
    private fun pauseInternal() {
        if (currentState != State.STARTED &&
            currentState != State.PAUSED &&
            currentState != State.PLAYBACK_COMPLETED) {
            UniLog.w("Cannot pause at state " + currentState.name)
            return
        }
        try {
            mediaPlayer?.pause()
            setState(State.PAUSED)
            isPaused = true
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            UniLog.e("Cannot pause at state " + currentState.name)
        }
    }

    /**
     * Called once for each new MediaPlayer from newPlayer. restart later swaps only the prepared
     * listener, and only for a while.
     */
    private fun bindListener(mediaPlayer: MediaPlayer) {
        UniLog.d("initListener: $mediaPlayer")
        mediaPlayer.setOnErrorListener(onInternalErrorListener)
        mediaPlayer.setOnPreparedListener(onInternalVideoPreparedListener)
        mediaPlayer.setOnVideoSizeChangedListener(onInternalVideoSizeChangeListener)
        mediaPlayer.setOnCompletionListener(onInternalCompleteListener)
        mediaPlayer.setOnSeekCompleteListener(onInternalSeekCompleteListener)
        // Updates before preparation, or after an error or release, are dropped, leaving the last
        // value in place.
        mediaPlayer.setOnBufferingUpdateListener { _, percent ->
            if (currentState == State.IDLE
                    || currentState == State.END
                    || currentState == State.ERROR
                    || currentState == State.PREPARING) {
                return@setOnBufferingUpdateListener
            }
            // For example, percent 40 with a duration of 300000 ms gives 0.4 * 300000 = 120000.
            // With no player the factor is 1, so 40 gives 0.
            bufferPercent = (percent / 100.0f * (this@CCStreamPlayer.mediaPlayer?.duration ?: 1)).toInt()
        }
        mediaPlayer.setOnInfoListener { player, what, extra -> onInfoUpdate(what, extra)
        }
    }

    /**
     * END is set first, so every guarded method rejects later calls. The surface callback is
     * unhooked and the timeouts are cancelled before the native release. The mediaPlayer field
     * keeps its reference.
     */
    override fun release() {
        UniLog.d("release")
        setState(State.END)
        if (displayView != null) {
            if (displayView!!.surfaceView != null) {
                val holder = displayView!!.surfaceView!!.holder
                if (holder != null) {
                    holder.removeCallback(surfaceCallback)
                }
            }
        }
        removeTimeoutTasks()
        try {
            mediaPlayer?.release()
        } catch (e: Exception) {
            UniLog.e("Cannot release at state " + currentState.name)
            e.printStackTrace()
        }
    }

    private fun reset() {
        UniLog.d("reset")
        try {
            if (mediaPlayer != null) {
                removeTimeoutTasks()
                // stop() runs before reset(). If stop() throws, that is ignored and reset() still
                // runs; resetMediaPlayer sets IDLE afterwards.
                try {
                    mediaPlayer!!.stop()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
                // The flags below are cleared only if reset() returns normally. If it throws, they
                // keep their old values and the error is logged. The state is left for the caller
                // to set.
                mediaPlayer!!.reset()
                bufferPercent = 0
                isPaused = true
                isFirstFrame = true
            }
        } catch (e: Exception) {
            UniLog.e("Cannot reset at state " + currentState.name)
            e.printStackTrace()
        }
    }

    /**
     * Reloads the URL and resumes at the position given. stop() works only in playing-related
     * states and otherwise just logs. A failed setDataSource leaves the state at IDLE, so check
     * throws IllegalStateException, which is reported as AUTH_FAIL and cancels a pending
     * resolution switch.
     */
    fun restart(url: String, position: Long) {
        UniLog.d("restart: url=$url, position=$position")
        stop()
        try{
            setDataSource(url)
            check(currentState == State.INITIALIZED)
        }catch (e:Exception){
            mOnAuthorizeResultListener?.onAuthorizeResult(ResultCode.AUTH_FAIL)
            isSwitchResolution = false
            e.printStackTrace()
            return
        }
        // A one-shot prepared handler. It puts the normal listener back first, so later prepares
        // take the usual path. The mediaInfo start time and the user prepared listener are not
        // used on this path.
        mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(player: MediaPlayer) {
                mediaPlayer?.setOnPreparedListener(onInternalVideoPreparedListener)
                // PREPARED must be set before seekTo, because seekToInternal rejects PREPARING.
                // start then passes its guard as well.
                setState(State.PREPARED)
                seekTo(position)
                start()
                UniLog.d("restart: isSwitchResolution:$isSwitchResolution")
                if (isSwitchResolution) {
                    isSwitchResolution = false
                    mOnVideoResolutionChangedListener?.onVideoResolutionChanged(this@CCStreamPlayer, ResultCode.SUCCESS)
                }
            }})
        // The one-shot listener is installed before this call, so the prepared event goes to it.
        prepareAsync()
    }

    override fun stop() {
        UniLog.d("stop")
        stopInternal()
    }

    /**
     * STOPPED is accepted, so stopping twice repeats the call. On an exception the state is
     * unchanged and the timeouts stay posted.
     */
    private fun stopInternal() {
        if (currentState != State.STARTED &&
            currentState != State.PREPARED &&
            currentState != State.PAUSED &&
            currentState != State.STOPPED &&
            currentState != State.PLAYBACK_COMPLETED) {
            UniLog.w("Cannot stop at state " + currentState.name)
            return
        }
        try {
            mediaPlayer?.stop()
            setState(State.STOPPED)
            removeTimeoutTasks()
        } catch (e: Exception) {
            UniLog.e("Cannot stop at state " + currentState.name)
        }
    }

    /**
     * Shared by stop, reset and release, so no timeout fires after the player has been stopped or
     * torn down.
     */
    private fun removeTimeoutTasks() {
        mainHandler.removeCallbacks(loadingTimeoutTask)
        mainHandler.removeCallbacks(decoderTimeoutTask)
    }

    override fun seekTo(position: Long) {
        UniLog.d("seekTo:$position")
        seekToInternal(position)
    }

    /**
     * Allowed in the same states as start. The position is narrowed with toInt(), which keeps the
     * low 32 bits, so 3000000000 becomes -1294967296.
     */
    private fun seekToInternal(position: Long) {
        if (currentState != State.PREPARED &&
            currentState != State.STARTED &&
            currentState != State.PAUSED &&
            currentState != State.PLAYBACK_COMPLETED) {
            UniLog.w("Cannot seekTo at state " + currentState.name)
            return
        }
        try {
            mediaPlayer?.seekTo(position.toInt())
        } catch (e: Exception) {
            UniLog.e("Cannot seekTo at state " + currentState.name)
            e.printStackTrace()
        }
    }

    override fun getDuration() : Long {
        return getDurationInternal()
    }

    /**
     * Returns 0 before preparation, in ERROR and after release. STOPPED and PLAYBACK_COMPLETED
     * read the player's duration.
     */
    private fun getDurationInternal() : Long {
        if (currentState == State.IDLE ||
                currentState == State.PREPARING ||
                currentState == State.INITIALIZED ||
                currentState == State.ERROR ||
                currentState == State.END) {
            UniLog.w("Cannot getDuration at state " + currentState.name)
            return 0
        }
        val duration: Long = (mediaPlayer?.duration ?: 0).toLong()
        UniLog.d("getDuration:$duration")
        return duration
    }

    override fun getCurrentPosition() : Long {
        return getCurrentPositionInternal()
    }

    /**
     * Unlike getDuration, this one also reads in INITIALIZED. Any exception from the player gives
     * 0.
     */
    private fun getCurrentPositionInternal() : Long {
        if (currentState == State.ERROR ||
                currentState == State.PREPARING ||
                currentState == State.IDLE ||
                currentState == State.END) {
            UniLog.w("Cannot getCurrentPosition at state " + currentState.name)
            return 0
        }
        return try {
            val currentPosition = mediaPlayer?.currentPosition
            UniLog.d("getCurrentPosition:$currentPosition")
            currentPosition?.toLong() ?: 0L
        } catch (e: Exception) {
            UniLog.w("Cannot getCurrentPosition at state " + currentState.name)
            0
        }
    }

    /**
     * Returns false in ERROR, IDLE or END. Otherwise the answer comes from the MediaPlayer, not
     * from currentState.
     */
    override fun isPlaying() : Boolean {
        if (currentState == State.ERROR ||
                currentState == State.IDLE ||
                currentState == State.END) {
            UniLog.w("Cannot invoke isPlaying at state " + currentState.name)
            return false
        }
        val result = mediaPlayer?.isPlaying ?: false
        UniLog.d("isPlaying: $result")
        return result
    }

    /**
     * Reads the flag, which is true after init until the first successful start.
     */
    override fun isPause(): Boolean {
        UniLog.d("isPause")
        return isPaused
    }

    /**
     * PlaybackParams exists only from API 23 (M). On older versions it only logs. A rejected speed
     * or state is logged, and the previous speed stays.
     */
    override fun setPlaySpeed(speed: Float) {
        UniLog.d("setPlaySpeed: $speed")
        if (currentState == State.IDLE ||
                currentState == State.STOPPED ||
                currentState == State.ERROR ||
                currentState == State.END) {
            UniLog.w("Cannot setPlaySpeed at state " + currentState.name)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val playbackParams = PlaybackParams()
            playbackParams.speed = speed
            try {
                mediaPlayer?.playbackParams = playbackParams
            } catch (e: IllegalStateException) {
                UniLog.e("setPlaySpeed:IllegalStateException:" + e.message + ", " + e.cause)
            } catch (e: IllegalArgumentException) {
                UniLog.e("setPlaySpeed:IllegalArgumentException:" + e.message + ", " + e.cause)
            }
        } else {
            UniLog.w("Not support play speed")
        }
    }

    /**
     * Returns 1.0 in the rejected states, below API 23, when the params are null, or when reading
     * them throws.
     */
    override fun getCurrentPlaySpeed() : Float {
        UniLog.d("getCurrentPlaySpeed")
        if (currentState == State.IDLE ||
                currentState == State.STOPPED ||
                currentState == State.ERROR ||
                currentState == State.END) {
            UniLog.w("Cannot getCurrentPlaySpeed at state " + currentState.name)
            return 1.0f
        }
        var speed = 1.0f
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mediaPlayer?.let {
                    val playbackParams = it.playbackParams
                    speed = if (playbackParams != null) {
                        playbackParams.speed
                    } else {
                        1.0f
                    }
                }
            } else {
                UniLog.w("Not support play speed")
            }
        } catch (e: IllegalStateException) {
            UniLog.w("Cannot getCurrentPlaySpeed at state$currentState")
        }
        return speed
    }

    /**
     * Mute sets both channels to 0. Unmute sets both to 1.0, full volume, not a volume saved
     * earlier.
     */
    override fun setMute(isMute: Boolean) {
        UniLog.d("setMute: $isMute")
        if (currentState == State.ERROR ||
                currentState == State.IDLE ||
                currentState == State.END) {
            UniLog.w("Cannot setMute at state " + currentState.name)
            return
        }
        try {
            if (isMute) {
                mediaPlayer?.setVolume(0f, 0f)
            } else {
                mediaPlayer?.setVolume(1.0f, 1.0f)
            }
            isVolumeMute = isMute
        } catch (e: Exception) {
            UniLog.w("Cannot setMute at state " + currentState.name)
        }
    }

    /**
     * A fixed list of three speeds. setPlaySpeed does not check its argument against it.
     */
    override fun getPlaySpeedList(): FloatArray {
        UniLog.d("getPlaySpeedList")
        return floatArrayOf(1.0f, 1.25f, 1.5f)
    }

    override fun isMute(): Boolean {
        UniLog.d("isMute")
        return isVolumeMute
    }

    override fun setOnVideoFirstFrameListener(lis: OnVideoFirstFrameListener?) {
        mOnVideoFirstFrameListener = lis
    }

    override fun setOnVideoStartPlayingListener(lis: OnVideoStartPlayingListener?) {
        mOnVideoStartPlayingListener = lis
    }

    /**
     * 设置播放完成回调
     * @param lis
     */
    override fun setOnVideoCompleteListener(lis: OnVideoCompleteListener?) {
        mOnVideoCompleteListener = lis
    }

    override fun setOnVideoPreparedListener(lis: OnVideoPreparedListener?) {
        mOnVideoPreparedListener = lis
    }

    /**
     * 设置跳转完成回调
     * @param lis
     */
    override fun setOnSeekCompleteListener(lis: OnSeekCompleteListener?) {
        mOnSeekCompleteListener = lis
    }

    /**
     * 设置错误事件回调
     * @param lis
     */
    override fun setOnErrorListener(lis: OnErrorListener?) {
        mOnErrorListener = lis
    }

    /**
     * parse error
     *
     * @param frameworkError 播放器框架的错误码
     * @param implError 该播放器实现的错误码
     */
    private fun parsePlayerError(frameworkError: Int, implError: Int) : ResultCode {
        return when (frameworkError) {
            MediaPlayer.MEDIA_ERROR_UNKNOWN -> ResultCode.UNKNOWN
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> ResultCode.ERROR_NETWORK
            else -> {
                when (implError) {
                    MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> ResultCode.ERROR_PLAYER
                    MediaPlayer.MEDIA_ERROR_MALFORMED -> ResultCode.ERROR_DECODE
                    MediaPlayer.MEDIA_ERROR_IO -> ResultCode.ERROR_NETWORK
                    MediaPlayer.MEDIA_ERROR_TIMED_OUT -> ResultCode.ERROR_NETWORK
                    MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> ResultCode.ERROR_PLAYER
                    else -> ResultCode.UNKNOWN
                }
            }
        }
    }

    override fun setOnVideoSizeChangedListener(lis: OnVideoSizeChangedListener?) {
        mOnVideoSizeChangeListener = lis
    }

    override fun setOnAuthorizeResultListener(lis: OnAuthorizeResultListener?) {
        mOnAuthorizeResultListener = lis
    }

    override fun setOnVideoResolutionChangedListener(lis: OnVideoResolutionChangedListener?) {
        mOnVideoResolutionChangedListener = lis
    }

    override fun setOnVideoLoadingListener(lis: OnVideoLoadingListener?) {
        mOnVideoLoadingListener = lis
    }

    /**
     * If a display view already exists, the listener is called once right away and is not kept, so
     * later surface events do not reach it. Otherwise it is kept and is called from
     * initDisplayView and the surface callbacks.
     */
    override fun setOnDisplayViewCreate(lis: DisplayViewCallback) {
        displayViewCallback = lis
        if (displayView != null) {
            displayViewCallback = null
            lis.onDisplayViewCreate(displayView!!)
        }
    }

    /**
     * Only subclasses can register the timeout listeners, which the two Runnables call.
     */
    protected fun setOnLoadingTimeoutListener(lis: OnLoadingTimeoutListener?) {
        mOnLoadingTimeoutListener = lis
    }

    protected fun setOnDecoderTimeoutListener(lis: OnDecoderTimeoutListener?) {
        mOnDecoderTimeoutListener = lis
    }

    /**
     * MediaPlayer.OnCompletionListener
     */
    private val onInternalCompleteListener = MediaPlayer.OnCompletionListener {
        // PLAYBACK_COMPLETED still lets start, pause and seekTo pass their guards, so playback can
        // be replayed.
        setState(State.PLAYBACK_COMPLETED)
        if (mOnVideoCompleteListener != null) {
            mOnVideoCompleteListener!!.onVideoComplete(this)
        }
    }

    /**
     * MediaPlayer.OnPreparedListener
     */
    private val onInternalVideoPreparedListener = object : MediaPlayer.OnPreparedListener {
        override fun onPrepared(player: MediaPlayer) {
            // The state is set before seekTo, which rejects PREPARING. The user prepared listener
            // runs before the seek to the stored start time, which is consumed only once. The
            // player is not started here; playback begins when start() is called.
            setState(State.PREPARED)
            UniLog.d("onPrepared: startTime:${mediaInfo?.startTime}")

            if (mOnVideoPreparedListener != null) {
                mOnVideoPreparedListener!!.onVideoPrepared(this@CCStreamPlayer)
            }
            seekTo(mediaInfo?.startTime ?: 0)
            mediaInfo?.startTime = 0 //使用后立即重置
            if (mOnVideoStartPlayingListener != null) {
                mOnVideoStartPlayingListener!!.onVideoStartPlaying(this@CCStreamPlayer, true)
            }
        }
    }

    /**
     * MediaPlayer.OnSeekCompleteListener
     */
    private val onInternalSeekCompleteListener = MediaPlayer.OnSeekCompleteListener {
        // The start-playing listener is also called with false after every completed seek,
        // including the seek made in onPrepared.
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener!!.onSeekCompleted()
        }
        if (mOnVideoStartPlayingListener != null) {
            mOnVideoStartPlayingListener!!.onVideoStartPlaying(this@CCStreamPlayer, false)
        }
    }

    private val onInternalErrorListener = MediaPlayer.OnErrorListener { _, what, extra ->
        UniLog.e("onError:what:$what, extra:$extra, state:" + currentState.name)
        // ERROR makes start, pause, seek and most queries return early until a new data source is
        // set.
        setState(State.ERROR)

        isSwitchResolution = false // onError出错，则认为切换分辨率失败
        if (mOnErrorListener != null) {
            mOnErrorListener?.onError(this, parsePlayerError(what, extra))
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with the
        // completion callback.
        true
    }

    /**
     * MediaPlayer.OnVideoSizeChangedListener
     */
    private val onInternalVideoSizeChangeListener =
            MediaPlayer.OnVideoSizeChangedListener { _, width, height ->
        if (mOnVideoSizeChangeListener != null) {
            mOnVideoSizeChangeListener!!.onVideoSizeChanged(this@CCStreamPlayer, width, height)
        }
    }


    companion object {
        /**
         * 10 * 1000L is 10000 ms, the delay used for loadingTimeoutTask when buffering starts. The
         * next line's 8 * 1000L is 8000 ms.
         */
        private const val LOADING_TIMEOUT = 10 * 1000L // 任务超时：默认为10s
        private const val DECODER_TIMEOUT = 8 * 1000L  // 解码超时
    }

    /**
     * Called from loadingTimeoutTask, which runs through mainHandler.
     */
    interface OnLoadingTimeoutListener {
        fun onLoadingTimeout()
    }

    /**
     * Called from decoderTimeoutTask, which runs through mainHandler.
     */
    interface OnDecoderTimeoutListener {
        fun onDecoderTimeout()
    }

    /**
     * MediaPlayer状态枚举
     */
    enum class State {
        /**
         * The media player is not initialized.
         */
        IDLE,

        /**
         * The media player is initialized.
         */
        INITIALIZED,
        /**
         * The media player is in preparing state.
         */
        PREPARING,

        /**
         * The media player has been prepared.
         */
        PREPARED,

        /**
         * The media player is playing.
         */
        STARTED,
        /**
         * The media player is paused.
         */
        PAUSED,

        /**
         * The media player is stopped.
         */
        STOPPED,

        /**
         * The media player has reached the end of the playback.
         */
        PLAYBACK_COMPLETED,

        /**
         * The media player is in an error state.
         */
        ERROR,

        /**
         * The media play is end state.
         *
         */
        END
    }


}
