package com.ss.android.ott.uisdk.video.inquirer

import com.ss.android.ott.uisdk.video.layer.HalfScreenDrainageLayer
import com.ss.android.videoshop.api.LayerStateInquirer

/**
 * @desc 半屏弹层引流
 */
class HalfScreenDrainageInquirer(private val halfScreenDrainageLayer: HalfScreenDrainageLayer) : LayerStateInquirer {

}
