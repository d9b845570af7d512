/*
 * A FrameLayout that plays a list of SubjectResourceBean items through an IMediaPlayerManager,
 * created as MlTencentVodPlayerManager, and relays the player's events to registered
 * PlayerListeners through post. Data flows from updateData into mResourceList; setIndex picks an
 * item, and toTencent converts it into a TencentVideoBean for the manager. The host must forward
 * its lifecycle calls: onStart creates and initialises the manager, onResume resumes or replays,
 * onPause pauses, onStop releases and detaches the display view, and onDestroy tears everything
 * down. mCurIndex keeps the chosen item across these restarts.
 */
package com.ralsadex.mlauncher.subject.recommend

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ralsadex.cyberui.middleware.cloudconfig.LicenceConfig
import com.ralsadex.cyberui.middleware.util.CommonUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.widget.block.media.IMediaPlayerManager
import com.ralsadex.cyberui.widget.block.media.tencent.MlTencentVodPlayerManager
import com.ralsadex.cyberui.widget.block.media.tencent.TencentVideoBean
import com.ralsadex.mlauncher.subject.recommend.controller.PlayerListener
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean

class MLPlayer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
        IMediaPlayerManager.IMediaPlayerCallback {

    companion object {
        private const val TAG = "MLPlayer"
    }

    /**
     * Read in onModulesInit so the current item is replayed only while this owner is RESUMED.
     */
    private var mActivityLifecycleOwner: LifecycleOwner? = null

    private var mMediaManager: IMediaPlayerManager? = null
    /**
     * A set, so a listener registered twice is still notified once per event.
     */
    private val mMediaCallbackListenerList = mutableSetOf<PlayerListener>()
    private val mResourceList: MutableList<SubjectResourceBean> = mutableListOf()
    /**
     * -1 means no item is chosen yet; setIndex rejects it, so onResume and onModulesInit play
     * nothing until an index has been set.
     */
    private var mCurIndex: Int = -1

    /**
     * Init lifecycle owner.
     */
    fun initLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        LicenceConfig.fetchLicence()
        mActivityLifecycleOwner = lifecycleOwner
    }

    /**
     * Before onStart has created the manager, these report false and 0.
     */
    fun isPlaying(): Boolean = mMediaManager?.isPlaying() ?: false

    fun getCurrentPosition(): Long = mMediaManager?.getCurrentPosition() ?: 0

    fun getTotalDuration(): Long = mMediaManager?.getDuration() ?: 0

    /**
     * Update data
     */
    fun updateData(list: List<SubjectResourceBean>) {
        // mCurIndex is kept, so an old index beyond the new list size makes later setIndex calls
        // from onResume return early.
        mResourceList.clear()
        mResourceList.addAll(list)
    }

    /**
     * Set index and play data[index]
     */
    fun setIndex(position: Int) {
        // Out-of-range positions leave mCurIndex unchanged; with three items, 0 to 2 are accepted,
        // while -1 and 3 return here.
        if (position < 0 || position > (mResourceList.size - 1))
            return
        mCurIndex = position
        Logger.i(TAG, "setIndex: $position")
        // The current playback is stopped before the next bean is handed over.
        mMediaManager?.stopPlayer()
        mMediaManager?.setPlayer(toTencent(mResourceList[position]))
    }

    private fun toTencent(bean: SubjectResourceBean): TencentVideoBean {
        // Posted, so listeners receive onStart after setIndex returns and before the player
        // reports preparing.
        post {
            mMediaCallbackListenerList.forEach {
                it.onStart(bean)
            }
        }
        Logger.i(TAG, "toTencent: resId " + bean.resId + " licenceId " + bean.licenceId +
                " url " + bean.url + " play_times " + bean.playTimes + " video_type " + bean.video_type +
                " type " + bean.type + " title " + bean.title)
        Logger.i(TAG, "toTencent: ${bean.actionUrl.extramap}")
        // The bean is built from sec_action_url's extramap when present; otherwise it falls
        // through to a bean built from an empty string.
        bean.sec_action_url?.let { it ->
            it.extramap?.let {
                val retBean =  TencentVideoBean(it)
                retBean.res_id = bean.resId
                retBean.setRetryTimes(3)
                retBean.licence = getLicenceId(bean)
                return retBean
            }
        }
        val retBean =  TencentVideoBean("")
        retBean.res_id = bean.resId
        retBean.setRetryTimes(3)
        retBean.licence = getLicenceId(bean)
        return retBean
    }

    private fun init() {
        // The manager is created once and reused; onStop releases it without clearing the field,
        // so the next onStart reinitialises the same instance.
        if (mMediaManager == null) mMediaManager = MlTencentVodPlayerManager(context, this)
        mMediaManager?.initMediaPlayer()
        mMediaManager?.setMute(false)
        Logger.i(TAG, "init player")
    }

    fun onStart() {
        init()
    }

    fun onResume() {
        Logger.i(TAG, "onResume: " + mMediaManager?.isPaused() + "  " + mCurIndex)
        // A paused player resumes from where it stopped; in any other state the current item
        // restarts from the beginning through setIndex.
        if (mMediaManager?.isPaused() == true) {
            mMediaManager?.startPlayer()
        } else {
            setIndex(mCurIndex)
        }
    }

    fun onPause() {
        Logger.i(TAG, "onPause: ${mMediaManager?.isPlaying()}")
        if(mMediaManager?.isPlaying() == true) {
            mMediaManager?.pausePlayer()
        }
    }

    fun onStop() {
        Logger.i(TAG, "onStop: ")
        mMediaManager?.stopPlayer()
        mMediaManager?.releasePlayer()
        // Detaching the display view lets onModulesInit add it back at index 0 after the next
        // init.
        mMediaManager?.getDispView()?.let { removeView(it) }
    }

    fun onDestroy() {
        Logger.i(TAG, "onDestroy: ")
        // Listeners are cleared after destorySelf, so no posted event reaches them afterwards.
        mMediaManager?.destorySelf()
        mMediaCallbackListenerList.clear()
        removeAllViews()
    }

    override fun onModulesInit() {
        val state: Lifecycle.State? = mActivityLifecycleOwner?.lifecycle?.currentState
        Logger.i(TAG, "onModulesInit: $state" )
        post {
            // Attach the player's display view to this layout, moving it from any other parent
            if (mMediaManager?.getDispView()?.parent == null ) {
                mMediaManager?.getDispView()?.let { addView(it, 0) }
            } else if (mMediaManager?.getDispView()?.parent != this) {
                (mMediaManager?.getDispView()?.parent as? ViewGroup)?.removeView(mMediaManager?.getDispView())
                mMediaManager?.getDispView()?.let { addView(it, 0) }
            }
            // When the host is not resumed, the replay is left to onResume.
            if (mCurIndex != -1 && mActivityLifecycleOwner?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
                setIndex(mCurIndex)
            }
        }
    }

    override fun onDialogShow(show: Boolean) {
        Logger.i(TAG, "onDialogShow: ")
    }

    override fun onUpdateWaterMaskView(info: IMediaPlayerManager.LogoInfo?, videoWidth: Int, videoHeight: Int) {
        Log.i(TAG, "onUpdateWaterMaskView: ")
    }

    override fun onNotStart() {
        Log.i(TAG, "onNotStart: ")
    }

    override fun onStarting() {
        Log.i(TAG, "onStarting: ")
    }

    override fun onVideoPreparing() {
        Log.i(TAG, "onVideoPreparing: ")
        post {
            mMediaCallbackListenerList.forEach {
                it.onPlay(null)
            }
        }
    }

    override fun onPrepared() {
        Log.i(TAG, "onPrepared: ")
        // Playback starts as soon as the player is prepared, so callers only need setIndex.
        mMediaManager?.startPlayer()
        post {
            mMediaCallbackListenerList.forEach {
                it.onPrepared(null)
            }
        }
    }

    override fun onCompleted(id: Int) {
        Log.i(TAG, "onCompleted: ")
        post {
            mMediaCallbackListenerList.forEach {
                it.onCompletion()
            }
        }
    }

    override fun onError(id: Int, errorCode: Int) {
        Log.i(TAG, "onError: ")
        CommonUtil.is_network_available(context)
        post {
            mMediaCallbackListenerList.forEach {
                it.onError(id, errorCode)
            }
        }
    }

    override fun getVideoBlockId(): Int {
        Log.i(TAG, "getVideoBlockId: ")
        return 0
    }

    override fun onReleasingPreviousPlayer() {
        Log.i(TAG, "onReleasingPreviousPlayer: ")
    }

    /**
     * Scans extramap entries whose "key" is licenceId and returns the parsed "value"; for example,
     * an entry with value "12" gives 12. A missing entry or empty key or value gives -1, and so
     * does a value such as "abc", because the parse exception is caught.
     */
    private fun getLicenceId(videoBean: SubjectResourceBean): Int {
        var licenceId = "-1"
        try {
            videoBean.sec_action_url?.extramap?.forEach {
                val key = it["key"]
                val value = it["value"]
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    if (key == "licenceId") {
                        return value!!.toInt()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return licenceId.toInt()
    }

    /**
     * Call [registerListener] to register the callback
     */
    fun registerListener(callBack: PlayerListener) {
        mMediaCallbackListenerList.add(callBack)
    }

    /**
     * Call [unRegisterListener] to unregister the callback
     */
    fun unRegisterListener(callBack: PlayerListener) {
        mMediaCallbackListenerList.remove(callBack)
    }

    override fun onDialogShow(show: Boolean, delay: Int) {}
}
