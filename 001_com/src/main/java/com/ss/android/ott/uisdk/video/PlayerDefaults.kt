package com.ss.android.ott.uisdk.video

import android.os.Bundle
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings
import com.ss.android.videoshop.settings.PlaySettings

/** The play and engine settings every feed video starts with. */
object PlayerDefaults {
    @JvmStatic
    fun getPlaySettings(): PlaySettings = PlaySettings.Builder().ignoreOrientationChange(true).keepPosition(false).build()

    /** Engine options: the network timeout (s) and whether the data loader is used. */
    @JvmStatic
    fun getEngineSettings(): Bundle = Bundle().apply {
        putInt("network_timeout", PlayerSettings.inst().mPlayerNetworkTimeout.get())
        putBoolean("data_loader", PlayerSettings.inst().mShortVideoDataLoaderEnable.enable())
    }
}
