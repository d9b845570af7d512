/*
 * A scene listener is registered with a window type and a scene id, and the scene is later
 * unregistered by that id, which may throw RemoteException.
 */
package com.ralsadex.walleve.wallevehelperhot.api

import android.os.RemoteException

import com.ralsadex.walleve.wallevehelperhot.WalleveApi
import com.ralsadex.walleve.wallevehelperhot.connection.interf.ISceneApiCall
import com.ralsadex.walleve.wallevehelperhot.listener.scene.ISceneApiListener

interface ISceneApi : ISceneApiCall {
    fun registerScene(value: ISceneApiListener, type: WalleveApi.WindowType, sceneId : String)
    @Throws(RemoteException::class)
    fun unregisterScene(sceneId : String)
}
