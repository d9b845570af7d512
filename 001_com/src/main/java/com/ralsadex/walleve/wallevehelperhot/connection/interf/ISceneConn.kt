/*
 * Extends the scene calls with registering a scene listener for a window type, unregistering it,
 * replacing the listener, and notifying nullable position and scene results.
 */
package com.ralsadex.walleve.wallevehelperhot.connection.interf

import android.os.RemoteException
import com.ralsadex.walleve.wallevehelperhot.WalleveApi
import com.ralsadex.walleve.wallevehelperhot.listener.scene.ISceneApiListener

interface ISceneConn : ISceneApiCall {

    fun registerScene(
        value: ISceneApiListener, type: WalleveApi.WindowType, sceneId: String = ""
    )

    @Throws(RemoteException::class)
    fun unregisterScene(sceneId: String = "")

    fun updateListenerScene(value: ISceneApiListener)

    fun notifyPosition(result: String?)

    fun notifyScene(result: String?)
}
