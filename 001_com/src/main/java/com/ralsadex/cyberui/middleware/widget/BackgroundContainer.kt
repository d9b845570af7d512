/*
 * A FrameLayout that meets the IBackgroundRoot contract by returning itself as the background
 * container, so callers of that interface get this same view.
 */
package com.ralsadex.cyberui.middleware.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralsadex.cyber.IBackgroundRoot

class BackgroundContainer @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), IBackgroundRoot {


    override val backgroundContainer: FrameLayout
        get() = this
}
