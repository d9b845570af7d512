/*
 * Properties of a loaded video: duration, size, DRM and preview flags, and streams, an empty list
 * by default.
 */
package com.ralsadex.ff.component.uniplayer.data

data class PlayerVideoInfo(
    var videoDuration: Int = 0,
    var videoHeight: Int = 0,
    var videoWidth: Int = 0,
    var isDrmVideo: Boolean = false,
    var isPreview: Boolean = false,
    var previewDuration: Int = 0,
    var streamInfos: List<StreamInfo>? = ArrayList()
)
