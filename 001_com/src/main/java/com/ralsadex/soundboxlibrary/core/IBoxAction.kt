package com.ralsadex.soundboxlibrary.core

import android.content.Context

/**
 * The soundbox's power actions: enter the screenless (soundbox) mode, leave it, and whether the
 * TV is in it.
 */
interface IBoxAction {
    fun goToSleep(context: Context, from: String?)

    fun goToSleepWithReasonCode(context: Context, from: String?, reasonCode: Int)

    fun isInSmartAudioMode(context: Context): Boolean

    fun wakeUp(context: Context, from: String?)

    fun wakeUpWithReasonCode(context: Context, from: String?, reasonCode: Int)
}
