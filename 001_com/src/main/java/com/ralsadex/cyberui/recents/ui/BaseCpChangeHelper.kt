/*
 * Ties CP change reloads to a lifecycle owner. The subclass's onCpChange runs at ON_CREATE when
 * needLoadCpReplaceNow returns true, and immediately when VodCpManager reports a change while
 * resumed. A change that arrives while not resumed is held in isCpChanged and applied at the next
 * ON_RESUME.
 */
package com.ralsadex.cyberui.recents.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.ralsadex.cyberui.middleware.cp.VodCpChangeListener
import com.ralsadex.cyberui.middleware.cp.VodCpManager
import com.ralsadex.cyberui.middleware.util.Logger

/**
 * 通用Cp Change页面刷新处理帮助类
 *
 * load Cp changed locale data after created and not changed since last resumed
 */
abstract class BaseCpChangeHelper : LifecycleObserver {

    /**
     * Keeps the listener from being registered twice if ON_CREATE is delivered again before
     * ON_DESTROY.
     */
    private var cpChangeRegistered = false

    /**
     * if cp changed but is not on foreground, this flag is true
     */
    private var isCpChanged = false

    /**
     * Set on ON_RESUME and cleared only on ON_STOP, so a change arriving between pause and stop
     * still reloads at once.
     */
    private var isResumed = false

    abstract val tag: String

    /**
     * Lazy, so the same listener instance is passed to both register and unregister.
     */
    private val cpChangeListener by lazy {
        VodCpChangeListener { preCp, cp ->
            if (isResumed) {
                onCpChange()
                isCpChanged = false
            } else {
                isCpChanged = true
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun registerCpChange() {
        Logger.i(tag, "register cp change listener")
        if (!cpChangeRegistered) {
            VodCpManager.getInstance().registerCpChangeListener(cpChangeListener)
            cpChangeRegistered = true
        }

        if (needLoadCpReplaceNow()) {
            onCpChange()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun unregisterCpChange() {
        Logger.i(tag, "unregister cp change listener")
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

    abstract fun onCpChange()

    /**
     * @return whether need to load data immediately
     */
    abstract fun needLoadCpReplaceNow(): Boolean
}
