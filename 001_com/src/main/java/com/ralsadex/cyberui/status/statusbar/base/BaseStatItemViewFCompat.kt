/*
 * Base for status bar item views that start at the shared launcher icon opacity of 0.7.
 */
package com.ralsadex.cyberui.status.statusbar.base

import android.content.Context
import com.ralsadex.cyberui.status.statusbar.impl.StatusBarIconAlphaConfig

abstract class BaseStatItemViewFCompat(context: Context) : StatItemView_F(context) {
    init {
        alpha = StatusBarIconAlphaConfig.alphaFloat
    }
}
