/*
 * Declares control calls for text-to-speech, settings, the far-speech switch, queries, arbitration
 * results and offline mode. Of these, only getAiSettingData is declared to throw RemoteException
 * or return a value, which may be null.
 */
package com.ralsadex.walleve.wallevehelperhot.connection.interf

import android.os.RemoteException

interface IControlApiCall {
    fun stopTTS()

    fun playTTS(tts: String)

    fun showAiInfoVersion()

    fun clickSettingItem(itemId: String)

    fun setFarSpeechSwitch(enable: Boolean)

    fun requestFarSwitchStatus()

    fun sendMessage(json: String)

    fun inputQuery(query: String, queryFrom: String)

    fun inputQueryWithoutUi(query: String, queryFrom: String)

    fun arbitrationResult(sessionID: String, result: Boolean)

    fun setOfflineMode(mode: Int)

    fun upgradeOfflineWords(words: String)

    /**
     * Unlike clickSettingItem, this accepts a null item id.
     */
    @Throws(RemoteException::class)
    fun getAiSettingData(itemId: String?, deep: Int): String?

    /**
     * 设置上下文开关
     */
    fun setAiAudio(isEnable: Boolean)

    fun sendNLUResult(json: String)
}
