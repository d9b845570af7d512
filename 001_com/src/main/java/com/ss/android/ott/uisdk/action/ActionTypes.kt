package com.ss.android.ott.uisdk.action

/** The action a toggle button sends: 0 to do it (not yet active), 1 to undo it (active). */
object ActionTypes {
    @JvmStatic
    fun toActionType(activated: Boolean): Int = if (activated) 1 else 0

    @JvmStatic
    fun fromState(activated: Boolean): Int = toActionType(activated)
}
