/*
 * Contract for an object that handles a key event and returns a Boolean result.
 */
package com.ss.android.ott.uisdk.widget

import android.view.KeyEvent

interface KeyEventHandler {
    fun onKeyEvent(event: KeyEvent): Boolean
}
