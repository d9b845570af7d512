/*
 * Describes media to play: ids, episode, charge flag, start time, resolution and language;
 * playType defaults to 2.
 */
package com.ralsadex.ff.component.uniplayer.data

data class MediaInfo(
    var videoId: String = "",
    var coverId: String = "",
    var episodeNo: String? = null,
    var playType: Int = 2,
    var videoType: String = "",
    var isNeedCharge: Boolean = false,
    var startTime: Long = 0L,
    var resolution: Resolution? = null,
    var language: Int = 0
)
