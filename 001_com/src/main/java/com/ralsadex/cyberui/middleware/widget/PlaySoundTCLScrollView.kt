/*
 * A TCLScrollView that plays a key sound after it handles a key event. It checks the result of the
 * superclass handling to decide whether to play the sound.
 */
package com.ralsadex.cyberui.middleware.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils
import com.ralsadex.uicompat.TCLScrollView

class PlaySoundTCLScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TCLScrollView(context, attrs, defStyleAttr) {
    override fun executeKeyEvent(event: KeyEvent): Boolean {
        val result = super.executeKeyEvent(event)
        // The sound plays only when the superclass consumed the key, so keys the scroll view
        // ignores stay silent.
        if (result) {
            TCLSoundUtils.playKeyEventSound(context, event)
        }
        return result
    }
}
