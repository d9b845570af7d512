/*
 * Shows or hides a camera icon in the status bar, as one shared instance reached through the
 * companion's getInstance. Camera state comes from broadcasts or from an async query in init().
 * Both paths go through preDealEvent, which holds back events while the main activity is hidden,
 * then adds or removes the view through StatusBarParentView and re-applies the same state 500 ms
 * later on a main-looper handler. Callers must report visibility through
 * onMainActivityStateChanged, so that a held-back event leads to a fresh query.
 */
package com.ralsadex.mlauncher.mlstatusbar.impl.camera

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.ResourceManager
import com.ralsadex.cyberui.middleware.util.StrStatusManager
import com.ralsadex.cyberui.middleware.util.WeakHandler
import com.ralsadex.cyberui.status.R
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mlauncher.mlstatusbar.StatusBarParentView
import com.ralsadex.mlauncher.mlstatusbar.base.AbstractStatusItemViewF
import com.ralsadex.mlauncher.mlstatusbar.base.IStatusBarBroadcast
import com.ralsadex.mlauncher.mlstatusbar.utils.CameraCompat
import com.ralsadex.mlbase.ext.util.SingletonHolder

class CameraStatusBar private constructor(context: Context) :
    AbstractStatusItemViewF(context) {

    companion object : SingletonHolder<CameraStatusBar, Context>(::CameraStatusBar)

    private var mHandler: Handler? = null
    private var isMainActivityShow = true
    private var mRunnable: UpdateRunnable? = null
    // status
    var hasStateEvent = false

    init {
        setIcon(ResourceManager.getInstance().getDrawable(R.drawable.ic_camera))
    }

    override fun init() {
        updateCameraStatus()
    }

    private fun updateCameraStatus() {
        // The result is posted to the main handler, so preDealEvent and the view changes it makes
        // run on the main looper.
        CameraCompat.checkConnectCameraAsync(context) {
            getMainHandler()?.post {
                val currentState = if (it) {
                    STATE_IN
                } else {
                    STATE_OUT
                }
                preDealEvent(currentState)
            }
        }
    }

    /**
     * deal event status
     *
     * @param state Camera state
     */
    fun preDealEvent(state: Int) {
        // Drops events while StrStatusManager reports state 2. hasStateEvent is not set here, so
        // no re-query follows.
        if (StrStatusManager.getInstance().systemStrState == 2) {
            return
        }
        // The event is dropped but remembered, so a later onMainActivityStateChanged(true)
        // re-queries the real state instead of replaying this one.
        if (!isMainActivityShow) {
            hasStateEvent = true
            LogUtils.v(
                TAG,
                "Cyber MainActivity is not Top, so need not refresh Camera state"
            )
            return
        }
        if (mRunnable == null) {
            mRunnable = UpdateRunnable()
        }
        mHandler = getMainHandler()
        if (mHandler != null) {
            // Compares with the last state handed to the runnable, which starts at -1, so the
            // first event always applies. Example: IN arrives, update(true) adds the view at once,
            // and the runnable re-applies IN after 500 ms. A second IN in between is ignored. An
            // OUT removes the view at once and replaces the pending runnable.
            val changed = mRunnable?.state != state
            if (changed) {
                update(state == STATE_IN)
                mHandler?.removeCallbacks(mRunnable)
                mRunnable?.state = state
                mHandler?.postDelayed(mRunnable, 500)
            }
        }
    }

    private fun update(isAdd: Boolean) {
        hasStateEvent = false
        if (isAdd) {
            // indexOfChild returns -1 only when this view is not yet a child, which prevents a
            // duplicate add. A null statusGroup yields 0, so nothing is added.
            if ((StatusBarParentView.getInstance(context).statusGroup?.indexOfChild(this)
                    ?: 0) == -1
            ) {
                StatusBarParentView.getInstance(context).addState(this)
                isShowFlag = true
            }

        } else {
            // Removal runs whether or not the view was added.
            StatusBarParentView.getInstance(context).removeState(this)
            isShowFlag = false
        }
    }

    /**
     * When MainActivity show, query again
     */
    fun onMainActivityStateChanged(isShow: Boolean) {
        isMainActivityShow = isShow
        if (isShow && hasStateEvent) {
            updateCameraStatus()
        }
    }

    /**
     * Lazily creates one handler on the main looper. Its handleMessage only logs, because work
     * reaches it as posted runnables.
     */
    fun getMainHandler(): Handler? {
        if (mHandler == null) {
            val looper = Looper.getMainLooper()
            mHandler = NoLeakHandler(looper, this)
        }
        return mHandler
    }


    class NoLeakHandler(looper: Looper, self: CameraStatusBar) :
        WeakHandler<CameraStatusBar>(looper, self) {
        override fun handleMessage(self: CameraStatusBar?, msg: Message?) {
            Logger.d(TAG, "handleMessage() -> message: ${msg?.toString()}")
        }
    }

    // one receiver instance, so onDestroy() unregisters the one onCreate() registered
    override val statusBarReceiver: IStatusBarBroadcast? = CameraBroadcastImpl()

    private inner class UpdateRunnable : Runnable {
        // -1 matches neither state code, marking that no state has been applied yet.
        var state = -1
        override fun run() {
            Logger.v(
                TAG,
                "UpdateRunnable: state == " + (state == STATE_IN)
            )
            update(state == STATE_IN)
        }

    }
}

private const val TAG = "CameraStatusBar"
private const val STATE_IN = 0
private const val STATE_OUT = 1
