package com.ss.android.ott.uisdk.video

import com.ss.android.ott.ottplayersdk.ShortVideoEngineFactory
import com.ss.android.videoshop.api.IVideoEngineFactory

/** The engine factory the feed's players use. */
object VideoEngineFactoryProvider {
    @JvmStatic
    fun getEngineFactory(): IVideoEngineFactory = ShortVideoEngineFactory.getInstance()
}
