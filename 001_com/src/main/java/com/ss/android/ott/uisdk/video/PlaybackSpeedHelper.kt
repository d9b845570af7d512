/*
 * Copies the play-control layer's current speed onto a media view's playback parameters. Nothing
 * changes when the view, the layer or its controlView is missing.
 */
@file:JvmName("PlaybackSpeedHelper")

package com.ss.android.ott.uisdk.video

import com.ss.android.ott.uisdk.video.layer.PlayControlLayer
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttm.player.PlaybackParams

/**
 * 播放控制层 [PlayControlLayer] 当前倍速不是 1 倍时，将其应用到 [SimpleMediaView] 的播放参数。
 */
fun syncPlaybackSpeed(mediaView: SimpleMediaView?) {
    mediaView?.apply {
        // Reusing the view's existing parameters keeps their other fields; a new PlaybackParams is
        // made only when none are set.
        val backParams = playBackParams ?: PlaybackParams()
        (getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) as? PlayControlLayer)?.let {
            if (it.controlView != null) {
                val curSpeed: Float = it.controlView!!.curSpeed
                // A speed of exactly 1 is skipped, so a non-normal speed already on the view is
                // not reset here.
                if (curSpeed != 1f){
                    backParams.speed = curSpeed
                    playBackParams = backParams
                }
            }
        }
    }
}
