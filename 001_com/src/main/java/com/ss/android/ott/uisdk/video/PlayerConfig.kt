/*
 * Per-call options for playVideo, which overwrites resolution (global or downgrade value) and
 * seekPosition (the bean's textureLayout) on every call.
 */
package com.ss.android.ott.uisdk.video

import android.os.Bundle
import com.ss.ttvideoengine.Resolution

class PlayerConfig {
    var extras: Bundle? = null
    var resolution: Resolution = Resolution.ExtremelyHigh
    var showControls = true
    var showProgress = true
    var showView = true
    var seekPosition = 0
    private var category = ""
    private var source = ""
    private var autoPlay = true
    var repeatMode: Int = 1
}
