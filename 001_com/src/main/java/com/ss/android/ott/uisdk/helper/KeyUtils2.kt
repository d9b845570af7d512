package com.ss.android.ott.uisdk.helper

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.FocusFinder

/**
 * Remote keys and focus directions: a D-pad key's direction (and back), whether focus can't move
 * further that way from a view.
 */
object KeyUtils2 {
    /** View.FOCUS_UP, DOWN, LEFT or RIGHT for a D-pad key; -1 for any other key. */
    @JvmStatic
    fun toDirection(keyCode: Int): Int = when (keyCode) {
        KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP
        KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN
        KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT
        KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
        else -> -1
    }

    @JvmStatic
    fun keyCodeToDirection(keyCode: Int): Int = toDirection(keyCode)

    @JvmStatic
    fun getFocusDirection(keyCode: Int): Int = toDirection(keyCode)

    /** The D-pad key of a focus direction; -1 for another direction. */
    @JvmStatic
    fun focusDirectionToKeyCode(direction: Int): Int = when (direction) {
        View.FOCUS_UP -> KeyEvent.KEYCODE_DPAD_UP
        View.FOCUS_DOWN -> KeyEvent.KEYCODE_DPAD_DOWN
        View.FOCUS_LEFT -> KeyEvent.KEYCODE_DPAD_LEFT
        View.FOCUS_RIGHT -> KeyEvent.KEYCODE_DPAD_RIGHT
        else -> -1
    }

    /** True when no view inside group takes focus from group's focused view in that direction. */
    @JvmStatic
    fun isAtBorder(group: ViewGroup?, direction: Int): Boolean {
        if (group == null || direction == -1) {
            return false
        }
        val focused = group.findFocus() ?: return false
        val next = FocusFinder.getInstance().findNextFocus(group, focused, direction)
        return next == null || !isChild(next, group)
    }

    @JvmStatic
    fun isFocusAtBorder(group: ViewGroup?, direction: Int): Boolean = isAtBorder(group, direction)

    private fun isChild(view: View, group: ViewGroup): Boolean {
        var p = view.parent
        while (p != null) {
            if (p === group) return true
            p = p.parent
        }
        return false
    }

    /** Whether a key is held down; the SDK is told of no key repeats, so none is. */
    @JvmStatic
    fun isLongPress(keyCode: Int): Boolean = false

    @JvmStatic
    fun isLongPressing(keyCode: Int): Boolean = isLongPress(keyCode)
}
