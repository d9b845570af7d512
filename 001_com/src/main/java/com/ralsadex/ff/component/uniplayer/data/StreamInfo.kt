package com.ralsadex.ff.component.uniplayer.data

/**
 * 视频流资源信息
 */
data class StreamInfo constructor(
    var resolution: Resolution,

    var extraInfo: String?

) {



}
