/*
 * Holds a process-wide debug flag and creates player factories reflectively from their class.
 */
package com.ralsadex.ff.component.uniplayer

import com.ralsadex.ff.component.uniplayer.player.StreamMediaPlayer

object UniPlayerSDK {
    val globalConfig = GlobalConfig()

    data class GlobalConfig(
        var isDebuggable: Boolean = false
    )

    fun setDebuggable(isDebug: Boolean) {
        globalConfig.isDebuggable = isDebug
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun <T : AbstractPlayerFactory<V>, V : StreamMediaPlayer> getPlayerFactory(factory: Class<out T>): AbstractPlayerFactory<V> {
        // Reflectively calls the no-argument constructor, throwing the declared exceptions when it
        // is missing or inaccessible; the cast is unchecked.
        return factory.newInstance() as AbstractPlayerFactory<V>
    }
}
