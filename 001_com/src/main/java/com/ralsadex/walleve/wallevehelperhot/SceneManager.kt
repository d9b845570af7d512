/*
 * Keeps one process-wide list of registered scenes and forwards register, unregister and guide-UI
 * calls to the connection held by a ConnManager. The list controls the broadcast: the first
 * registration sets it up and an empty list releases it. A single registered flag gates the
 * guide-UI calls. Until setConnectionManager is called, the null-safe calls skip every forward,
 * but the local list still changes.
 */
package com.ralsadex.walleve.wallevehelperhot

import android.os.RemoteException
import android.util.Log

import com.ralsadex.walleve.wallevehelperhot.api.ISceneApi
import com.ralsadex.walleve.wallevehelperhot.connection.ConnManager
import com.ralsadex.walleve.wallevehelperhot.listener.scene.ISceneApiListener

class SceneManager private constructor(): ISceneApi {

    companion object {
        val instance: SceneManager by lazy { SceneManager() }
    }

    private var connection: ConnManager? = null
    val sceneArray = arrayListOf<SceneConnInfo>()
    private var registered = false

    data class SceneConnInfo(val value: ISceneApiListener, val type: WalleveApi.WindowType,
                             val sceneId : String)

    @Synchronized override fun registerScene(value: ISceneApiListener, type: WalleveApi.WindowType, sceneId: String) {
        /**
         * Only the first scene sets up the broadcast, and only if a ConnManager has already been
         * set.
         */
        if (sceneArray.size == 0 && connection != null) {
            connection?.initBroadcast()
        }
        registered = true
        for (item in sceneArray) {
            // A repeated sceneId only pushes the new listener to the connection. The stored entry
            // keeps its first listener and window type, and no second entry is added.
            if (item.sceneId == sceneId) {
                Log.w("walleve_sdk", "the "+ sceneId + " ready register")
                connection?.getConnection()?.updateListenerScene(value)
                return
            }
        }
        Log.d("walleve_sdk", "registerScene ..  " + sceneId)
        sceneArray.add(SceneConnInfo(value, type, sceneId))
        connection?.getConnection()?.registerScene(value, type, sceneId)
    }

    @Synchronized @Throws(RemoteException::class)
    override fun unregisterScene(sceneId: String) {
        Log.d("walleve_sdk", "unregisterScene .. ")
        // Only the first entry with this sceneId is removed. An unknown id leaves the list
        // unchanged but is still forwarded to the connection below.
        val iterator = sceneArray.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.sceneId == sceneId) {
                iterator.remove()
                break
            }
        }
        if (sceneArray.size == 0) {
            connection?.releaseBroadcast()
        }
        // This one flag covers every scene, so it stays set while any scene remains registered.
        registered = sceneArray.size != 0
        Log.d("walleve_sdk", "unregisterScene ..  " + (connection == null))
        connection?.getConnection()?.unregisterScene(sceneId)
    }

    fun setConnectionManager(connection: ConnManager) : SceneManager {
        this.connection = connection
        // Returns the singleton, so WalleveApi.getSceneApi can hand it out in one expression.
        return instance
    }

    override fun showAiGuiUi(guideWord: Array<String>, duration: Int, count: Int) {
        // With no scene registered, the call is only logged and dropped.
        if (registered) {
            connection?.getConnection()?.showAiGuiUi(guideWord, duration, count)
        } else {
            Log.d("walleve_sdk", "You should register first showAiGuiUi")
        }
    }

    override fun hideAiGuiUi() {
        if (registered) {
            connection?.getConnection()?.hideAiGuiUi()
        } else {
            Log.d("walleve_sdk", "You should register first hideAiGuiUi")
        }
    }
}
