/*
 * Exposes a FrameLayout background container and two level constants.
 */
package com.ralsadex.cyber

import android.widget.FrameLayout

interface IBackgroundRoot {
    companion object {
        const val LEVEL_0 = 0
        const val LEVEL_1 = 1
    }

    val backgroundContainer: FrameLayout
}
