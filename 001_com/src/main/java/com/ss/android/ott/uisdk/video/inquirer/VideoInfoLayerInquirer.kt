package com.ss.android.ott.uisdk.video.inquirer

import com.ss.android.ott.uisdk.video.layer.VideoInfoLayer
import com.ss.android.videoshop.api.LayerStateInquirer

/**
 * @desc 视频信息层
 */
class VideoInfoLayerInquirer(private val videoInfoLayer: VideoInfoLayer) : LayerStateInquirer {
}
