/*
 * An ImmersivePosterAnimationView that also acts as an IBackgroundRoot. It hands itself back as
 * the FrameLayout container for backgrounds.
 */
package com.ralsadex.cyberui.displayblockview.block.immmersion

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralsadex.cyber.IBackgroundRoot
import com.ralsadex.ff.component.animer.immersive.ImmersivePosterAnimationView

class ImmersivePosterAnimationViewWrapper @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ImmersivePosterAnimationView(context, attributeSet), IBackgroundRoot {
    override val backgroundContainer: FrameLayout
        get() = this
}
