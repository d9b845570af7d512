/*
 * Lifecycle observer that applies Vod cp changes to the main page by replacing history and
 * favorites, reloading columns and forcing a CyberService reload. On create it registers one
 * listener with VodCpManager and runs the change at once if MainCpChangeManager reports that the
 * cp differs from the one last loaded. A change that arrives while the owner is not resumed only
 * sets a pending flag, and the next resume replays it. On destroy the listener is unregistered, so
 * a later create can register it again.
 */
package com.ralsadex.cyberui.cp

import android.content.Intent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.data.manager.CyberService
import com.ralsadex.cyberui.middleware.base.data.Const
import com.ralsadex.cyberui.middleware.cp.VodCpChangeListener
import com.ralsadex.cyberui.middleware.cp.VodCpManager
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.MSystemProperties
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils
import com.ralsadex.cyberui.modechange.ModeChangeApi
import com.ralsadex.cyberui.plugin.PluginApiManager
import com.ralsadex.cyberui.statusbar.IStatusbarApi

/**
 *  cp change helper
 *  1. 设置/退出，桌面Vod cp变化，需要动态生效
 *  2. Replace history,collection on cp change
 */
class MainCpChangeHelper(private val reloadColumnsListener: () -> Unit) : LifecycleObserver {

    /**
     * Prevents a second registration of the same listener if ON_CREATE is delivered again before
     * ON_DESTROY.
     */
    private var cpChangeRegistered = false
    /**
     * Set on ON_RESUME and cleared only on ON_STOP, so an owner that is paused but not stopped
     * still counts as resumed.
     */
    private var isResumed = false
    /**
     * Pending cp change received while not resumed; resumed() consumes it and clears it.
     */
    private var isCpChanged: Boolean = false

    /**
     * Lazy delegation yields one instance, so the listener passed to unregister is the same object
     * that was registered.
     */
    private val cpChangeListener: VodCpChangeListener by lazy {
        VodCpChangeListener { hasNetwork, lastCpName ->
            Logger.i(TAG, "cp changed")
            if (isResumed) {
                onCpChange()
                isCpChanged = false
            } else {
                isCpChanged = true
            }
        }
    }

    private fun onCpChange() {
        Logger.i(TAG, "onCpChange:will replace history and favorite,reload columns and template")
        // History and favorite replacement and the user center refresh run on the IO pool, while
        // the column reload and service start below run on the calling thread without waiting for
        // them.
        ThreadUtils.post2IoThreadPool(object : NamedRunnable("replace_history_favorite") {
            override fun execute() {
                Const.LocalRes.applyUrlWithCp()
                val currentMode = CA.of(ModeChangeApi::class.java).modeStateManagerApi.tabMode
                PluginApiManager.getRecentApi()
                    ?.requestCpChangedFavorite(LIMIT_REPLACE_FAVORITE_MAX, currentMode)
                PluginApiManager.getRecentApi()
                    ?.requestCpChangedHistory(LIMIT_REPLACE_HISTORY_MAX, currentMode)
                CA
                    .of(IStatusbarApi::class.java).userCenterResume()
            }
        })


        reloadColumnsListener()
        // Resets this system property to 0 before the forced service reload is requested.
        MSystemProperties.getInstance().set("sys.cyberui.is_create_updatetp", "0")
        // Starts CyberService with type FORCE and reloadByCpChange set, marking the request as a
        // forced reload caused by a cp change.
        ContextUtil.getContext().startService(Intent(ContextUtil.getContext(), CyberService::class.java).apply {
            putExtra("type", "FORCE")
            putExtra("reloadByCpChange", true)
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun registerCpChange() {
        Logger.i(TAG, "register cp change listener")
        if (!cpChangeRegistered) {
            VodCpManager.getInstance().registerCpChangeListener(cpChangeListener)
            cpChangeRegistered = true
        }
        // needLoadMainData also records the current cp name, so an immediate second call returns
        // false unless the cp changed in between.
        if (needLoadCpReplaceNow()) {
            onCpChange()
        }
    }

    private fun needLoadCpReplaceNow(): Boolean {
        return MainCpChangeManager.needLoadMainData()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun unregisterCpChange() {
        Logger.i(TAG, "unregister cp change listener")
        VodCpManager.getInstance().unregisterCpChangeListener(cpChangeListener)
        cpChangeRegistered = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resumed() {
        isResumed = true
        if (isCpChanged) {
            onCpChange()
            isCpChanged = false
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stopped() {
        isResumed = false
    }

    companion object {
        private const val TAG = "cyber_MainCpChangeHelper"
        //每次cp变化，收藏上报的最大次数
        private const val LIMIT_REPLACE_FAVORITE_MAX = 5
        //每次cp变化，历史记录上报的最大次数
        private const val LIMIT_REPLACE_HISTORY_MAX = 10
    }
}
