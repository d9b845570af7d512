/*
 * Gives input and accessibility dispatch hooks that do nothing by default, so implementers
 * override only the events they handle. Each dispatch method returns false, which in Android's
 * dispatch convention means the event was not consumed.
 */
package com.ralsadex.cyber.common

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.accessibility.AccessibilityEvent

interface KEDispatcher {

    /**
     * The default back-press handler does nothing.
     */
    fun onBackPressed() {}

    fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return false
    }

    fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        return false
    }

    fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return false
    }

    fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return false
    }

    fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return false
    }
}
