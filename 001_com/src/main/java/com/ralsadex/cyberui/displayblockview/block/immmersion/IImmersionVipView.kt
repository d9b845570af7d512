/*
 * Lets a view take a bitmap, report focus, and supply its VoiceCornerHelper.
 */
package com.ralsadex.cyberui.displayblockview.block.immmersion

import android.graphics.Bitmap
import android.view.View
import com.ralsadex.cyberui.block.corner.VoiceCornerHelper

interface IImmersionVipView {
        fun setBitmap(bitmap: Bitmap?)
        fun hasFocusedView(view: View?): Boolean
        fun isExtensionFocus(): Boolean
        fun getVoiceCornerHelper(): VoiceCornerHelper?
}
