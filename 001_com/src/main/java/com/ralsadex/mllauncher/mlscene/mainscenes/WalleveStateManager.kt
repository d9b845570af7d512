/*
 * Keeps a process-wide hands-free flag for HomePageCornerHelper, which reads it through
 * isHandFree. init stores weak references and, until registration succeeds, reads the flag and
 * registers a receiver for the state-change action. The receiver reads the flag again when a
 * broadcast's type extra equals the handfree value. release clears the references.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.uicompat.util.SystemPropertiesUtils
import java.lang.ref.WeakReference

object WalleveStateManager {
    private const val TAG = "WalleveStateManager"

    /**
     * Weak references so this singleton does not keep the view or context alive; each is set only
     * while still null, so later init calls keep the first objects.
     */
    private var mMainScenesBodyViewReference: WeakReference<MainScenesBodyView>? = null
    private var mContextReference: WeakReference<Context>? = null

    /**
     * Set only once a receiver is registered with a live context; if the context is gone, the next
     * init retries both the read and the registration.
     */
    @Volatile
    private var hasRegister = false

    @Volatile
    private var handleFreeFlag = false
    val isHandFree: Boolean
        get() = handleFreeFlag

    fun init(context: Context, mainScenesBodyView: MainScenesBodyView) {
        if (mMainScenesBodyViewReference == null) {
            mMainScenesBodyViewReference = WeakReference(mainScenesBodyView)
        }
        if (mContextReference == null) {
            mContextReference = WeakReference(context)
        }
        if (!hasRegister) {
            readWalleveHandfreeFlag("init")
            registerWalleveReceiver()
        }
    }

    /**
     * 注册免提状态改变相关广播
     */
    private fun registerWalleveReceiver() {
        mContextReference?.get()?.let { context ->
            hasRegister = true
            val filter = IntentFilter()
            filter.addAction(HomePageCornerHelper.WALLEVE_ACTION)
            context.registerReceiver(walleveHandFreeReceiver, filter)
        }
    }

    /**
     * 读取免提状态
     */
    private fun readWalleveHandfreeFlag(from: String) {
        // True only when the value is "1"; a missing value falls back to "0" and gives false.
        handleFreeFlag = "1" == SystemPropertiesUtils.get(HomePageCornerHelper.WALLEVE_HANDFREE_FALG, "0")
        Logger.i(TAG, from + " readWalleveHandfreeFlag " + handleFreeFlag);
    }

    /**
     * 接收免提状态变化的广播
     */
    private val walleveHandFreeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or missing extra gives a null type, and then the flag is left as it
            // is.
            val type: String? = intent?.getStringExtra(HomePageCornerHelper.WALLEVE_PARAMS_KEY)
            Logger.i(TAG, " onReceive : $type");
            if (HomePageCornerHelper.WALLEVE_PARAMS_VALUE == type) {
                readWalleveHandfreeFlag("onReceive")
            }
        }
    }

    fun release() {

        if (mContextReference != null) {
            mContextReference!!.clear()
        }
        if (mMainScenesBodyViewReference != null) {
            mMainScenesBodyViewReference!!.clear()
        }
    }
}
