package com.ralsadex.mlauncher.mlstatusbar.base

import android.view.View

/**
 * status bar add state interface
 */
interface IStatusBarController {
    /**
     * isAdded lets callers check first, so a view is not added twice.
     */
    fun addState(state: View)
    fun removeState(state: View)
    fun isAdded(state: View): Boolean
}
