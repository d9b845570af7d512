package com.ralsadex.walleve.wallevehelperhot.listener.scene

import android.content.Intent

/**
 * A registered scene: answers the service's query with the scene's JSON and runs the commands
 * and positions the user speaks; the assistant's icon shows while the voice key is down.
 */
interface ISceneApiListener {
    fun onQuery(): String?

    fun onExecuteScene(intent: Intent)

    fun onExecutePosition(intent: Intent)

    fun onShowIcon()

    fun onHideIcon()
}
