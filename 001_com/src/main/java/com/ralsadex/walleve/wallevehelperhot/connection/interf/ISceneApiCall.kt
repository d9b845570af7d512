package com.ralsadex.walleve.wallevehelperhot.connection.interf

/**
 * The assistant's guide words on screen, for a registered scene.
 */
interface ISceneApiCall {
    fun showAiGuiUi(guideWord: Array<String>, duration: Int, count: Int)

    fun hideAiGuiUi()
}
