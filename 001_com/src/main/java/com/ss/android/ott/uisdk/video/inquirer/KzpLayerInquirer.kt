package com.ss.android.ott.uisdk.video.inquirer

import com.ss.android.ott.uisdk.video.layer.KzpLayer
import com.ss.android.videoshop.api.LayerStateInquirer

/**
 * @desc kzp层的详细信息
 */
class KzpLayerInquirer(private val kzpLayer: KzpLayer) : LayerStateInquirer {
}
