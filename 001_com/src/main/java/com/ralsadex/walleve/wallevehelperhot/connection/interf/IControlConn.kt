/*
 * Combines the control calls with the cast-screen API. It adds registering an IPermission
 * listener, unregistering it, and notify methods that take nullable string results.
 */
package com.ralsadex.walleve.wallevehelperhot.connection.interf

import android.os.RemoteException
import com.ralsadex.walleve.wallevehelperhot.api.ICastScreenApi
import com.ralsadex.walleve.wallevehelperhot.listener.control.IPermission

interface IControlConn : IControlApiCall, ICastScreenApi {
    fun <T : IPermission> registerControl(value: T)

    @Throws(RemoteException::class)
    fun unRegisterControl()

    fun notifyAudioSwitch(result: String?)

    /**
     * This is the only notify method here that returns a result, a Boolean.
     */
    fun notifySendQuery(result: String?): Boolean

    fun notifyAiSettingChanged(result: String?)

    fun notifyThirdData(result: String?)

    fun notifyTTSStatus(result: String?)
}
