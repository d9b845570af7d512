/*
 * Ad controls: skip, pause (optionally within a parent view), and playback state queries.
 */
package com.ralsadex.ff.component.uniplayer.ad

import android.view.ViewGroup

interface IAdModel {
    fun skipAD()
    fun pauseWithAD()

    fun pauseWithAD(parent: ViewGroup)
    fun isPlayingAD(): Boolean
    fun getAdCurrentPosition(): Long
}
