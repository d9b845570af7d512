/*
 * Reports the outcome of a resolution switch as a ResultCode, whether success or failure.
 */
package com.ralsadex.ff.component.uniplayer.player

import com.ralsadex.ff.component.uniplayer.data.ResultCode

interface OnVideoResolutionChangedListener {

    /**
     * 清晰度改变结果
     */
    fun onVideoResolutionChanged(mediaPlayer: StreamMediaPlayer, result: ResultCode)

}
