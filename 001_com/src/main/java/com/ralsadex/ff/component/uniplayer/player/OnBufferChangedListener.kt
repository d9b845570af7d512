/*
 * Callback pair that marks when buffering begins and when it ends.
 */
package com.ralsadex.ff.component.uniplayer.player

interface OnBufferChangedListener {

    fun onBufferStart()

    fun onBufferEnd()

}
