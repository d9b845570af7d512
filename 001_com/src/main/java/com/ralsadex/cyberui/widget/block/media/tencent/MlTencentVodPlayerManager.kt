/*
 * Wraps the Tencent TV SDK player behind the IMediaPlayerManager contract. initMediaPlayer asks
 * TencentUniSDKUtil to confirm SDK readiness, and only its success callback creates the display
 * view and player and attaches the listeners. setPlayer, start, stop, release and the watermark
 * update are queued on one MyWorkerThread, while pause, seek, mute and the getters act on the
 * player directly from the caller. SDK events are turned into IMediaPlayerCallback calls and into
 * the integer mCurrentState, which isPreparing, isPrepared and isStoped read. Initialisation has
 * to finish before setPlayer, because each queued resource runnable keeps the player reference it
 * was given when it was built.
 */
package com.ralsadex.cyberui.widget.block.media.tencent

import android.content.Context
import android.util.Log
import android.view.View
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.MyWorkerThread
import com.ralsadex.cyberui.widget.block.media.BaseVideoBean
import com.ralsadex.cyberui.widget.block.media.IMediaPlayerManager
import com.ralsadex.cyberui.widget.block.media.auth.AuthManager
import com.tencent.ktsdk.main.TvTencentSdk
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IProxyFactory
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IVideoViewBase
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr

/**
 * 腾讯sdk视频播放器 对接管理类
 */
class MlTencentVodPlayerManager(mContext: Context?, mCallback: IMediaPlayerManager.IMediaPlayerCallback?) : AbstractMediaPlayerManager() {
    /**
     * Single instance that the logo-position listener overwrites in place and
     * makeWaterMaskRunnable hands to the callback, so the callback always sees the latest reported
     * logo box.
     */
    private val mLogoInfo: IMediaPlayerManager.LogoInfo = IMediaPlayerManager.LogoInfo()
    private var mContext: Context? = null
    private var mProxyFactory: KTTV_IProxyFactory? = null
    private var mMediaPlayer: KTTV_IMediaPlayer? = null
    private var mDisplayView: KTTV_IVideoViewBase? = null

    private var mCallback: IMediaPlayerManager.IMediaPlayerCallback?
    private var setVideoResourceRunnable: SetVideoResourceRunnable? = null
    private var mWorkThread: MyWorkerThread?
    private var mNetVideoInfo: KTTV_NetVideoInfo? = null

    /**
     * 播放器状态
     */
    private var mCurrentState = 0
    /**
     * mSdkManager and mProxyFactory stay null until mUniSdkInitListener.success runs; every player
     * call before then is a no-op through the safe calls.
     */
    private var mSdkManager: KTTV_SDKMgr? = null
    private var mTencentUniSDKUtil: TencentUniSDKUtil? = null

    /**
     * Volatile because it is set under the lock in initMediaPlayer but cleared from the SDK error
     * callback and from releaseRunnable on the worker thread.
     */
    @Volatile
    private var isInit = false


    init {
        this.mContext = mContext
        this.mCallback = mCallback
        mWorkThread = MyWorkerThread("TencentVodPlayerManager")
    }

    /**
     * Synchronized together with the isInit check so that two concurrent calls cannot both start
     * SDK initialisation; a later call returns early until an error or release clears the flag.
     */
    @Synchronized
    override fun initMediaPlayer() {
        Log.i(TAG, "initMediaPlayer: " + isInit)
        if (isInit) {
            Log.d(TAG, "has isInit over.")
            return
        }
        try {
            // The flag is raised before the asynchronous check completes, so a repeat call made
            // while the check is still pending is also ignored.
            mCurrentState = 8
            isInit = true
            mTencentUniSDKUtil = TencentUniSDKUtil.getInstance(ContextUtil.getApplication())
            mTencentUniSDKUtil?.checkInitOver(mUniSdkInitListener)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 初始化腾讯sdk回调
     */
    override fun initPlayerListener() {
        // Only attaches anything once success() has created mMediaPlayer; with a null player every
        // setter here is skipped.
        mMediaPlayer?.setOnVideoPreparingListener { player ->
            if (mCallback != null) {
                mCallback!!.onVideoPreparing()
            }
        }
        mMediaPlayer?.setOnVideoPreparedListener { player ->
            if (mCallback != null) {
                mCallback!!.onPrepared()
            }
        }
        // Caches the latest video info so that getDefinition and setDeDefinition can read the
        // current definition without asking the player.
        mMediaPlayer?.setOnNetVideoInfoListener { player, videoInfo ->
            mNetVideoInfo = videoInfo
            val defnList = videoInfo.definitionList
            val curDefn = videoInfo.curDefinition
            val msgBuder = StringBuilder()
            for (defn in defnList) {
                msgBuder.append(" ").append(defn.defn)
            }
            Log.v(TAG, "onNetVideoInfo videoInfo:" + videoInfo.st + " curDefn: " + curDefn.defn + " list:" + msgBuder)
        }
        mMediaPlayer?.setOnCompletionListener { player ->
            mCurrentState = 6
            if (mCallback != null) {
                mCallback!!.onCompleted(-1)
            }
        }
        // Maps SDK errors onto two callback codes: only model 50200 or 50201 combined with what
        // 112007 gives 1001, for example (50201, 112007) gives 1001 while (50200, 5) or (1,
        // 112007) gives 1002; returning false leaves the event unconsumed.
        mMediaPlayer?.setOnErrorListener { player, model, what, extra, detailInfo, info ->
            Log.e(TAG, "onError, model: $model, what: $what extra = $extra detailInfo = $detailInfo")
            mCurrentState = 7
            if ((model != 50200 && model != 50201) || what != 112007) {
                notifyVideoPlayError(1002)
            } else {
                notifyVideoPlayError(1001)
            }
            false
        }
        // Codes 21 and 22 show and hide the buffering dialog and 23 hides it with an extra 0
        // argument; the other codes are only logged, and false is returned for all of them.
        mMediaPlayer?.setOnInfoListener { player, what, extra ->
            when (what) {
                31 -> Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PLAYER_TYPE")
                32 -> Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE")
                21 -> {
                    Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_BUFFERING")
                    if (mCallback != null) {
                        mCallback!!.onDialogShow(true) //认为缓冲开始，则显示buffering图标
                    }
                }
                23 -> {
                    Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_RENDERING")
                    if (mCallback != null) {
                        mCallback!!.onDialogShow(false, 0)
                    }
                    //检测到开始上屏，认为buffering结束，则隐藏图标
                }
                29 -> Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETRY_PLAYER")
                26 -> Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION")
                33 -> Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_GET_VINFO")
                34 -> Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_END_GET_VINFO")
                22 -> {
                    Log.v(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING") //认为缓冲结束，则隐藏buffering图标
                    if (mCallback != null) {
                        mCallback!!.onDialogShow(false)
                    }
                }
                else -> Log.v(TAG, "onInfo, what: $what, extra: $extra")
            }
            false
        }
        // Removing the pending watermark runnable before posting it again with a 100 ms delay
        // means a burst of size or logo events yields one watermark update.
        mMediaPlayer?.setOnVideoSizeChangedListener { mp, width, height ->
            Log.v(TAG, "onVideoSizeChanged, width: $width, heigth: $height")
            // make logo
            if (mp != null) {
                mWorkThread?.removePost(makeWaterMaskRunnable)
                mWorkThread?.postDelayed(makeWaterMaskRunnable, 100)
            }
        }
        mMediaPlayer?.setOnLogoPositionListener { mp, x, y, h, w, isShow ->
            Log.d(
                TAG, "onOriginalLogoPosition isShow: " + isShow + ",x: "
                        + x + ",y: " + y + " ,h: " + h + " ,w: " + w
            )
            mLogoInfo.reset()
            mLogoInfo.isShow = isShow
            mLogoInfo.logoHeight = h
            mLogoInfo.logoWidth = w
            mLogoInfo.xaxis = x
            mLogoInfo.yaxis = y

            // make logo
            if (mp != null) {
                mWorkThread?.removePost(makeWaterMaskRunnable)
                mWorkThread?.postDelayed(makeWaterMaskRunnable, 100)
            }
        }
        // Pre-ad events are the only places that set state 1 and state 2, so isPreparing and
        // isPrepared reflect the ad phase rather than the main video.
        mMediaPlayer?.setOnPreAdListener(object : KTTV_IMediaPlayer.OnPreAdListener {
            override fun onPreAdPreparing(player: KTTV_IMediaPlayer) {
                mCurrentState = 1
                if (mCallback != null) {
                    mCallback!!.onVideoPreparing() //此处可以回调前贴广告相关信息
                }
            }

            override fun onPreAdPrepared(player: KTTV_IMediaPlayer, extra: Long) {
                mCurrentState = 2
                if (mCallback != null) {
                    mCallback!!.onPrepared() //此处可以回调前贴广告相关信息
                }
            }
        })
    }

    /**
     * Returns false until initMediaPlayer has obtained the SDK util, so a setPlayer run before
     * that reports error 1003.
     */
    fun isLicenceRight(licence: Int): Boolean {
        return if (mTencentUniSDKUtil == null) false else mTencentUniSDKUtil!!.isLicenceRight(licence)
    }

    override fun getDispView(): View? {
        return mDisplayView?.translateView()
    }

    private fun notifyVideoPlayError(errCode: Int) {
        if (mCallback != null) {
            mCallback!!.onError(-1, errCode)
        }
    }

    /**
     * Any other bean type is ignored. A new bean replaces a still-queued one, so only the latest
     * request opens media.
     */
    override fun setPlayer(bean: BaseVideoBean) {
        Log.d(TAG, "setPlayer " + isPlaying() + " : " + isPaused())
        if (bean is TencentVideoBean) {
            mWorkThread?.removePost(setVideoResourceRunnable)
            // The runnable captures mMediaPlayer as it is now; if init has not finished the
            // captured value is null and run() will bail out.
            setVideoResourceRunnable = SetVideoResourceRunnable(mMediaPlayer, bean)
            mWorkThread?.post(setVideoResourceRunnable)
        } else {
            Log.d(TAG, "setPlayer: bean is null or not is TencentVideoBean")
        }
    }

    override fun startPlayer() {
        Log.d(TAG, "startPlayer...")
        if (mMediaPlayer != null) {
            // Guarded on the player existing when the call is made; the runnable itself reads
            // mMediaPlayer again when it runs.
            mWorkThread?.post(startRunnable, true)
        }
    }

    override fun pausePlayer() {
        // Pause runs on the caller thread. A queued start is always removed first.
        mWorkThread?.removePost(startRunnable)
        if (mMediaPlayer != null && mMediaPlayer?.isPlaying == true) {
            mCurrentState = 4
            mMediaPlayer?.pause()
        }
    }

    /**
     * Dropping queued resource and start runnables first keeps a stop from being followed by a
     * stale open or start still waiting in the queue.
     */
    override fun stopPlayer() {
        mWorkThread?.removePost(setVideoResourceRunnable)
        mWorkThread?.removePost(startRunnable)
        mWorkThread?.post(stopMediaRunnable, true)
    }

    /**
     * Release goes through the worker queue, so it runs after any task already executing there,
     * and it also resets isInit so that initMediaPlayer can build a new player.
     */
    override fun releasePlayer() {
        mWorkThread?.removePost(setVideoResourceRunnable)
        mWorkThread?.removePost(startRunnable)
        mWorkThread?.post(releaseRunnable, true)
    }

    /**
     * 释放接口
     */
    override fun destorySelf() {
        //先移除所有任务，再释放自己
        mWorkThread?.removePost(setVideoResourceRunnable)
        mWorkThread?.removePost(startRunnable)
        // Detaches this manager from the shared SDK util singleton so that a later init result is
        // not delivered to a destroyed instance.
        TencentUniSDKUtil.getInstance(ContextUtil.getApplication()).releaseListener()
        mCallback = null
        mWorkThread?.quit()
        mWorkThread = null
        mSdkManager = null
        mContext = null
        mProxyFactory = null
        mDisplayView = null
        if (mMediaPlayer != null) {
            mMediaPlayer!!.release()
            mMediaPlayer = null
        }
        // Calls the base release directly instead of this class's releasePlayer, because the
        // worker thread has already been quit and nulled above, so nothing could be queued.
        super.releasePlayer()
    }

    override fun setAudioGainRatio(ratio: Float) {
        mMediaPlayer?.setAudioGainRatio(ratio)
    }

    override fun getAudioGainRatio(): Float {
        return 1f
    }

    override fun getMute(): Boolean {
        return mMediaPlayer?.outputMute ?: false
    }

    override fun setMute(mute: Boolean) {
        mMediaPlayer?.outputMute = mute
    }

    override fun isPlaying(): Boolean {
        return mMediaPlayer?.isPlaying ?: false
    }

    override fun isPaused(): Boolean {
        return mMediaPlayer?.isPausing ?: false
    }

    /**
     * State 1 is set only by onPreAdPreparing and state 2 only by onPreAdPrepared; state 5 is set
     * only by stopMediaRunnable.
     */
    override fun isPreparing(): Boolean {
        return mCurrentState == 1
    }

    override fun canPause(): Boolean {
        return true
    }

    override fun isPrepared(): Boolean {
        return mCurrentState == 2
    }

    override fun isStoped(): Boolean {
        return mCurrentState == 5
    }

    override fun seekTo(msec: Int) {
        Log.d(TAG, "seekTo == $msec")
        mMediaPlayer?.seekTo(msec)
    }

    /**
     * Skips the switch when the cached current definition already matches, ignoring case, e.g. a
     * current "HD" and a request for "hd"; before any video info arrives it always switches.
     */
    override fun setDeDefinition(definition: String) {
        Log.d(TAG, "setDeDefinition --->")
        val curDefn = if (mNetVideoInfo == null) null else mNetVideoInfo!!.curDefinition
        if (curDefn != null && curDefn.defn != null && curDefn.defn.equals(definition, ignoreCase = true)) {
            Log.d(TAG, "--------the same Definition!")
            return
        }
        Log.d(TAG, "--------switchDefinition ---> $definition")
        mMediaPlayer?.switchDefinition(definition)
    }

    override fun getCurrentPosition(): Long {
        return mMediaPlayer?.currentPosition ?: 0
    }

    override fun getDuration(): Long {
        return mMediaPlayer?.duration ?: 0
    }

    /**
     * Empty string both before the first net-video-info event and when the SDK reports no current
     * definition.
     */
    override fun getDefinition(): String {
        return if (mNetVideoInfo != null) {
            val curDefn = mNetVideoInfo!!.curDefinition
            curDefn?.defn ?: ""
        } else {
            ""
        }
    }

    override fun getIMediaPlayerCallback(): IMediaPlayerManager.IMediaPlayerCallback? {
        return mCallback
    }

    //获取视频的bean接口
    override fun getVideoBean(): Nothing? {
        // Always null; this manager keeps no reference to the bean it was given.
        return null
    }

    /**
     * 主要用Uni(SDK) 授权类型的回调
     */
    private val mUniSdkInitListener: TencentUniSDKUtil.IUniSDKShellInitListener = object : TencentUniSDKUtil.IUniSDKShellInitListener {
        // Creates the view first because the player is built around it; both use the application
        // context so that the player holds no activity context.
        override fun success() {
            Log.d(TAG, "sdk listener success: " + TvTencentSdk.getInstance().initPlayerSdk())
            mSdkManager = TvTencentSdk.getInstance().playerObj
            mProxyFactory = if (mSdkManager == null) null else mSdkManager!!.getProxyFactory()
            // If destorySelf has already cleared the context, initialisation stops here, leaving
            // no player and firing no onModulesInit.
            if (mContext == null) {
                return
            }
            mDisplayView = mProxyFactory?.createVideoView(mContext!!.applicationContext)
            mMediaPlayer = mProxyFactory?.createMediaPlayer(mContext!!.applicationContext, mDisplayView)
            if (mCallback != null) {
                mCallback!!.onModulesInit()
            }
            // Listeners are attached only after onModulesInit has been delivered, so the callback
            // learns of the modules before any playback event.
            initPlayerListener()
        }

        // Clearing isInit lets a later initMediaPlayer call retry the SDK check.
        override fun error(error: String) {
            Log.d(TAG, "checkInitOverMainThread error == $error")
            isInit = false
        }
    }

    /**
     * 用于设置视频以及视频参数的runnable
     */
    inner class SetVideoResourceRunnable(
        private val mMediaPlayer: KTTV_IMediaPlayer?,
        private val bean: TencentVideoBean
    ) : Runnable {
        /**
         * The licence is checked before the player, so a rejected licence reports error 1003 even
         * when no player exists, while a null player fails silently.
         */
        private fun check(): Boolean {
            if (!isLicenceRight(bean.licence)) {
                Logger.d(TAG, " SetVideoResourceRunnable license error skip setPlayer")
                notifyVideoPlayError(1003)
                return false
            }
            if (mMediaPlayer == null) {
                Log.d(TAG, "SetVideoResourceRunnable mediaPlayer released")
                return false
            }
            return true
        }

        override fun run() {
            if (!check()) {
                //不符合条件，停止执行
                return
            }
            // The current playback is paused and stopped on the worker thread before the new
            // source is opened on the same player.
            if (isPlaying()) {
                mMediaPlayer?.pause()
            }
            mMediaPlayer?.stop()
            Log.d(TAG, "SetVideoResourceRunnable run: $mContext")
            val context = mContext
            if (context != null) {
                val playerVideoInfo = KTTV_PlayerVideoInfo()
                playerVideoInfo.setVid(bean.vid)
                playerVideoInfo.setCid(bean.cid)
                playerVideoInfo.setNeedCharge(true)
                playerVideoInfo.setPlayType(2)
                // Resume position from the bean, passed as the start offset to both open paths.
                val progress = bean.currentPos
                val userInfo = AuthManager.getInstance(ContextUtil.getApplication()).authUserInfo
                val videourl = bean.videourl
                Log.v(TAG, "openMediaPlayerByUrl $videourl")
                // A non-empty direct URL takes priority; otherwise the vid and cid are opened
                // through the SDK with the auth user info, charging enabled and play type 2.
                if (videourl != null && "" != videourl) {
                    mMediaPlayer?.openMediaPlayerByUrl(context.applicationContext, videourl, progress, 0)
                } else {
                    mMediaPlayer?.openMediaPlayer(context.applicationContext, userInfo, playerVideoInfo, "", progress, 0)
                }
            }
        }
    }

    ///////////////////////thread runnable///////////////////////////////////
    private val startRunnable = Runnable {
        // Hides any buffering dialog still showing from an earlier source before playback resumes.
        if (mCallback != null) mCallback!!.onDialogShow(false)
        // The base class's startPlayer runs before the SDK start call, and state 3 is recorded
        // afterwards.
        super@MlTencentVodPlayerManager.startPlayer()
        mMediaPlayer?.start()
        mCurrentState = 3
        Log.d(TAG, "start player runnable run  currentState : $mCurrentState")
    }
    /**
     * Sets state 5 before stopping, so isStoped is true even when no player exists.
     */
    private val stopMediaRunnable = Runnable {
        Log.d(TAG, "stop media runnable run")
        mCurrentState = 5
        mMediaPlayer?.stop()
    }
    private val makeWaterMaskRunnable = Runnable {
        Log.d(TAG, "make water mask runnable run")
        if (mCallback != null) {
            // Passes -1 for both video dimensions when the player is already gone.
            mCallback!!.onUpdateWaterMaskView(mLogoInfo, mMediaPlayer?.videoWidth ?: -1, mMediaPlayer?.videoHeight ?: -1)
        }
    }
    private val releaseRunnable = Runnable {
        Log.d(TAG, "release runnable run ")
        if (mMediaPlayer != null) {
            // Listeners are detached before release so no callback reaches this manager
            // afterwards. mMediaPlayer is nulled after release.
            mMediaPlayer?.setOnVideoPreparingListener(null)
            mMediaPlayer?.setOnVideoPreparedListener(null)
            mMediaPlayer?.setOnNetVideoInfoListener(null)
            mMediaPlayer?.setOnCompletionListener(null)
            mMediaPlayer?.setOnErrorListener(null)
            mMediaPlayer?.setOnInfoListener(null)
            mMediaPlayer?.setOnVideoSizeChangedListener(null)
            mMediaPlayer?.setOnLogoPositionListener(null)
            mMediaPlayer?.setOnPreAdListener(null)
            mMediaPlayer?.release()
            mMediaPlayer = null
        }
        // The base release and the isInit reset run even when there was no player to release.
        super@MlTencentVodPlayerManager.releasePlayer()
        isInit = false
    }

    companion object {
        private const val TAG = "MlTencentVodPlayerManager"
    }
}
