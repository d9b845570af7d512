package com.ralsadex.cyberui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

/**
 * Mirrors the Activity callbacks one to one; the host activity must forward each call with the
 * same arguments. The first thirteen have no body and must be implemented. The window callbacks at
 * the end default to no-ops.
 */
interface IActivityLifecycle {
    /**
     * 必须实现
     * 触发时机: activity的onCreate
     */
    fun onCreate(savedInstanceState: Bundle?)

    /**
     * 必须实现
     * 触发时机: activity的onStart
     */
    fun onStart()

    /**
     * 必须实现
     * 触发时机: activity的onRestart
     */
    fun onRestart()

    /**
     * 必须实现
     * 触发时机: activity的onResume
     */
    fun onResume()

    /**
     * 必须实现
     * 触发时机: activity的onPause
     */
    fun onPause()

    /**
     * 必须实现
     * 触发时机: activity的onStop
     */
    fun onStop()

    /**
     * 必须实现
     * 触发时机: activity的onSaveInstanceState
     */
    fun onSaveInstanceState(outState: Bundle?)

    /**
     * 必须实现
     * 触发时机: activity的onDestroy
     */
    fun onDestroy()

    /**
     * 必须实现
     * 触发时机: activity的onNewIntent
     */
    fun onNewIntent(intent: Intent?)

    /**
     * 必须实现
     * 触发时机: activity的onUserInteraction
     */
    fun onUserInteraction()

    /**
     * 必须实现
     * 触发时机: activity的onConfigurationChanged
     */
    fun onConfigurationChanged(newConfig: Configuration?)

    /**
     * 必须实现
     * 触发时机: activity的onRestoreInstanceState
     */
    fun onRestoreInstanceState(restoreInstanceState: Bundle?)


    /**
     * 必须实现
     * 触发时机: activity的onActivityResult
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * 非必须实现
     * 触发时机: activity的onAttachedToWindow
     */
    fun onAttachedToWindow() {}

    /**
     * 非必须实现
     * 触发时机: activity的onDetachedFromWindow
     */
    fun onDetachedFromWindow() {}

    /**
     * 非必须实现
     * 触发时机: activity的onWindowFocusChanged
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {}
}
