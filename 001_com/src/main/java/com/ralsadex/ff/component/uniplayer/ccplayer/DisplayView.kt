/*
 * Frame layout for video output; assigning surfaceView stores it and adds it as a child filling
 * the whole frame.
 */
package com.ralsadex.ff.component.uniplayer.ccplayer

import android.content.Context
import android.view.SurfaceView
import android.widget.FrameLayout

class DisplayView(context: Context) : FrameLayout(context) {
    var surfaceView: SurfaceView? = null
        set(value) {
            field = value
            addView(value, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
}
