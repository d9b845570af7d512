/*
 * Adds an isResolutionSupported check on Resolution that delegates to a private device-support
 * function.
 */
package com.ss.android.ott.uisdk.helper

import com.ss.ttvideoengine.Resolution

fun Resolution.isResolutionSupported(): Boolean {
    return isSupportedByDevice(this)
}

private fun isSupportedByDevice(resolution: Resolution): Boolean {
    return false
}
