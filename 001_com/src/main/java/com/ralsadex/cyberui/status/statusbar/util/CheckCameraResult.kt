/*
 * Callback that receives the boolean outcome of the asynchronous camera presence check.
 */
package com.ralsadex.cyberui.status.statusbar.util

interface CheckCameraResult {
    fun isConnected(isConnected: Boolean)
}
