/*
 * No-op IAdModel: every action does nothing, no ad is ever reported playing, and the ad position
 * is always -1.
 */
package com.ralsadex.ff.component.uniplayer.ad

import android.view.ViewGroup

class AdModelProxy : IAdModel {
    override fun skipAD() {
    }

    override fun pauseWithAD() {
    }

    override fun pauseWithAD(parent: ViewGroup) {
    }

    override fun isPlayingAD(): Boolean {
        return false
    }

    override fun getAdCurrentPosition(): Long {
        return -1L
    }
}
