/*
 * Player info event codes: buffering start and end, bandwidth report, and first video frame
 * rendered.
 */
package com.ralsadex.ff.component.uniplayer.ccplayer

object Const {
    object PlayerConst {
        const val MEDIA_INFO_BUFFERING_START = 701
        const val MEDIA_INFO_BUFFERING_END = 702
        const val MEDIA_INFO_NETWORK_BANDWIDTH = 703
        const val MEDIA_INFO_VIDEO_RENDERING_START = 3
    }

}
