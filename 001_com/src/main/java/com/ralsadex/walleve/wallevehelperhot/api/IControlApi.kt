package com.ralsadex.walleve.wallevehelperhot.api

import android.os.RemoteException

import com.ralsadex.walleve.wallevehelperhot.listener.control.IPermission

/**
 * The voice service's control side: control listeners, speech output, text queries and the
 * assistant's settings.
 */
interface IControlApi {
    fun <T : IPermission> registerControl(value: T)

    @Throws(RemoteException::class)
    fun unregisterControl()

    fun playTTS(tts: String)

    fun stopTTS()

    fun inputQuery(query: String, queryFrom: String)

    fun inputQueryWithoutUi(query: String, queryFrom: String)

    fun setAiAudio(isEnable: Boolean)

    fun sendMessage(json: String)

    fun setFarSpeechSwitch(enable: Boolean)

    fun requestFarSwitchStatus()

    fun sendNLUResult(json: String)

    @Throws(RemoteException::class)
    fun getAiSettingData(itemId: String?, deep: Int): String?

    fun arbitrationResult(sessionID: String, result: Boolean)

    fun clickSettingItem(itemId: String)

    fun setOfflineMode(mode: Int)

    fun showAiInfoVersion()

    fun upgradeOfflineWords(words: String)
}
