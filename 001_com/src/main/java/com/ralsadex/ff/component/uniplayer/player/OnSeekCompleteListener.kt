/*
 * Single no-argument callback that signals a seek has finished.
 */
package com.ralsadex.ff.component.uniplayer.player

interface OnSeekCompleteListener {
    fun onSeekCompleted()
}
