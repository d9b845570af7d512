package com.ss.android.ott.uisdk

/** Told when the partner app's download dialog shows and goes; canJumpNow once it is installed. */
interface ActionTarget {
    fun onShow()

    fun onDismiss(canJumpNow: Boolean)
}
