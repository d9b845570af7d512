/*
 * Declares callbacks for voice wake-up and sleep, messages, far-switch status and offline-word
 * requests, on top of IPermission.
 */
package com.ralsadex.walleve.wallevehelperhot.listener.control

interface IVoiceRunningListener : IPermission {

    fun voiceWakeUp(sessionId: String, soundPressure: Int): Boolean

    fun voiceSleep()

    fun handleMessage(msg: String?)

    fun farSwitchStatus(status: Boolean)

    fun requestOfflineWords()
}
