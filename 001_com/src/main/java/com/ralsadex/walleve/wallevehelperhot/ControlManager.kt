/*
 * Exposes control and screen-casting calls as a process-wide singleton that forwards each call to
 * the connection set through setConnection. Until a connection is set, every call does nothing;
 * getAiSettingData then returns null and getProjectionDevice returns an empty string.
 * setConnection must therefore run before the other methods for them to have any effect, and it
 * also binds the new connection's service.
 */
package com.ralsadex.walleve.wallevehelperhot

import android.os.RemoteException

import com.ralsadex.walleve.wallevehelperhot.api.ICastScreenApi
import com.ralsadex.walleve.wallevehelperhot.api.IControlApi
import com.ralsadex.walleve.wallevehelperhot.connection.AbsConnection
import com.ralsadex.walleve.wallevehelperhot.connection.interf.IControlConn
import com.ralsadex.walleve.wallevehelperhot.listener.castscreen.ICastScreenStatusListener
import com.ralsadex.walleve.wallevehelperhot.listener.control.IPermission

class ControlManager private constructor(): IControlApi, ICastScreenApi{

    /**
     * Stored as IControlConn but assigned only from an AbsConnection argument; it stays null until
     * setConnection runs.
     */
    private var connection: IControlConn? = null

    companion object {
        /**
         * The constructor is private, so this lazily created object is the only instance.
         */
        val instance: ControlManager by lazy { ControlManager() }
    }

    /**
     * Passing the current connection again skips rebinding, while a different one replaces it and
     * binds its service. The argument must also implement IControlConn, or the cast throws
     * ClassCastException. Returns the singleton so calls can be chained.
     */
    fun setConnection(connection: AbsConnection): ControlManager {
        if (connection != this.connection) {
            this.connection = connection as IControlConn
            connection.bindService()
        }
        return instance
    }

    override fun <T : IPermission> registerControl(value: T) {
        connection?.registerControl(value)
    }

    /**
     * Declared with RemoteException for Java callers; nothing is caught here.
     */
    @Throws(RemoteException::class)
    override fun unregisterControl() {
        connection?.unRegisterControl()
    }

    override fun playTTS(tts: String) {
        connection?.playTTS(tts)
    }

    override fun stopTTS() {
        connection?.stopTTS()
    }

    override fun inputQuery(query: String, queryFrom: String) {
        connection?.inputQuery(query, queryFrom)
    }

    /**
     * 文本指令输入接口(无ui)
     *
     * @param query
     * 输入内容的文本
     * @param queryFrom
     * 文本的来源
     */
    override fun inputQueryWithoutUi(query: String, queryFrom: String) {
        connection?.inputQueryWithoutUi(query, queryFrom)
    }

    override fun setAiAudio(isEnable: Boolean) {
        connection?.setAiAudio(isEnable)
    }

    override fun sendMessage(json: String) {
        connection?.sendMessage(json)
    }

    override fun setFarSpeechSwitch(enable: Boolean) {
        connection?.setFarSpeechSwitch(enable)
    }

    override fun requestFarSwitchStatus() {
        connection?.requestFarSwitchStatus()
    }

    override fun sendNLUResult(json: String) {
        connection?.sendNLUResult(json)
    }

    @Throws(RemoteException::class)
    override fun getAiSettingData(itemId: String?, deep: Int): String? {
        return connection?.getAiSettingData(itemId, deep)
    }

    override fun arbitrationResult(sessionID: String, result: Boolean) {
        connection?.arbitrationResult(sessionID, result)
    }

    /**
     * 执行点击某项操作
     *
     * @param itemId
     * 项ID
     *
     */
    override fun clickSettingItem(itemId: String) {
        connection?.clickSettingItem(itemId)
    }

    /**
     * 设置离线模式
     *
     * @param mode
     * 离线模式
     */
    override fun setOfflineMode(mode: Int) {
        connection?.setOfflineMode(mode)
    }

    override fun showAiInfoVersion() {
        connection?.showAiInfoVersion()
    }

    override fun upgradeOfflineWords(words: String) {
        connection?.upgradeOfflineWords(words)
    }

    override fun registerCastStatus(value: ICastScreenStatusListener) {
        connection?.registerCastStatus(value)
    }

    @Throws(RemoteException::class)
    override fun getProjectionDevice(): String {
        // An empty string stands for both no connection and a null device from the connection.
        return connection?.getProjectionDevice()?:""
    }

    override fun projection(targetDeviceId: String, type: Int, contentMessage: String) {
        connection?.projection(targetDeviceId, type, contentMessage)
    }

}
