package com.ss.android.ott.uisdk.video

import com.ss.android.ott.ottplayersdk.TTMediaPlayerNetClient

/** The network client the feed's players use. */
object NetClientProvider {
    @JvmStatic
    fun getNetClient(): TTMediaPlayerNetClient = TTMediaPlayerNetClient.getInstance()
}
