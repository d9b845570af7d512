/*
 * Abstract factory that builds a StreamMediaPlayer subtype from a Context; out T allows
 * covariance.
 */
package com.ralsadex.ff.component.uniplayer

import android.content.Context
import com.ralsadex.ff.component.uniplayer.player.StreamMediaPlayer

abstract class AbstractPlayerFactory<out T : StreamMediaPlayer> {

    abstract fun createPlayer(context: Context): T
}
